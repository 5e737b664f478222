// The app's host for a run by hand: Robolectric plays the phone, the stand-in plays the bank's server.
package host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/**
 * Starts the stand-in server and a phone (AppDriver: signature, SIM, key store), starts the launcher
 * activity that the manifest names, follows the activities the app starts while it talks to the
 * server for a few seconds, and prints the text each screen shows (a dialog on top first).
 * Run: mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Drooted.skip=true
 * With -Drun.registered=MOBILE the phone is one that registered that bank customer before.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppDriver phone = AppDriver.start();
        String registered = System.getProperty("run.registered");
        if (registered != null) {
            phone.registered(registered);
        }
        Activity screen = phone.launch();
        print(screen, phone);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            phone.idle();
            Intent next = Shadows.shadowOf(phone.app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = phone.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                end = System.currentTimeMillis() + 5000;
                phone.pass(500);
                print(screen, phone);
            }
            Thread.sleep(50);
        }
        phone.stop();
    }

    private static void print(Activity screen, AppDriver phone) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (done)" : ""));
        if (!screen.isFinishing()) {
            System.out.println(phone.screenText());
        }
    }
}
