package middleware;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.file.Paths;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app signature installed by AppHost gives, hashed as the app does, the server's pre-registration secret. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppHostTest {

    @Test
    public void installedSignatureHashesToTheServersSecret() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.installSignature(context);

        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        assertEquals(1, info.signatures.length);
        // The app asks for "SHA256" (AppUtils.getAppSignatureHash).
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        System.out.println("[AppHostTest] SHA256 from provider " + digest.getProvider());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest(info.signatures[0].toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(new Bank(Paths.get("stubs")).signatureHash, hex.substring(0, 16));

        PackageInfo signing = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        assertEquals(info.signatures[0], signing.signingInfo.getApkContentsSigners()[0]);
    }
}
