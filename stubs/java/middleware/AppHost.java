// Stand-in for the bank's middleware server: the host's part under Robolectric (the app's signature).
package middleware;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;

import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;

/**
 * What a phone would give the app and Robolectric does not: a signing certificate. The app hashes
 * it to get the key it uses before registration; the server derives the same key from the same
 * file, stubs/app-signature.der.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Installs stubs/app-signature.der as the signature of the context's package (signatures and
     * signingInfo), and gives the device an ANDROID_ID.
     */
    public static void installSignature(Context context) throws IOException {
        // A phone reports the certificate the installed APK was signed with; this stub reports
        // whatever this file holds.
        byte[] der = Files.readAllBytes(Paths.get(System.getProperty("middleware.dir", "stubs"), "app-signature.der"));
        Signature[] signatures = {new Signature(der)};
        PackageInfo info = Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = signatures;
        SigningInfo signingInfo = new SigningInfo();
        Shadows.shadowOf(signingInfo).setSignatures(signatures);
        info.signingInfo = signingInfo;
        // A phone has an ANDROID_ID, the app's device id; Robolectric's is null until set.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE));
    }
}
