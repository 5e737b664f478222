// The app's host for a run by hand: Robolectric plays the phone, the stand-in plays the bank's server.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import middleware.AppHost;
import middleware.MiddlewareServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in server, gives the app its signing certificate, starts the launcher activity
 * that the manifest names, lets it talk to the server for a few seconds, and prints the text the
 * screen shows (and that of a dialog on top of it).
 * Run: mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        MiddlewareServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AppHost.installSignature(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String launcher = launch.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + launcher + " is not in the build yet (README: files left out).");
            return;
        }
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        for (int i = 0; i < 60; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        MiddlewareServer.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
