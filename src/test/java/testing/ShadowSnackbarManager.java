package testing;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The snackbar queue holds its snackbars weakly: one that waits while another goes away is lost
 * when the JVM collects garbage in that moment, which the test run, unlike a phone, does at any
 * time. The phone here holds each snackbar the app shows; the queue works as it is.
 */
@Implements(className = ShadowSnackbarManager.MANAGER, isInAndroidSdk = false)
public class ShadowSnackbarManager {

    static final String MANAGER = "com.google.android.material.snackbar.SnackbarManager";
    private static final String CALLBACK = MANAGER + "$Callback";
    /**
     * Static and strong, so every callback shown stays reachable until reset, even when the
     * queue's weak reference to it would let garbage collection drop it.
     */
    private static final List<Object> shown = new ArrayList<>();

    @RealObject
    private Object realManager;

    @Implementation
    public void show(int duration, @ClassName(CALLBACK) Object callback) {
        // Held before the real show runs, so the callback cannot be collected while the queue
        // takes it.
        shown.add(callback);
        Shadow.directlyOn(realManager, MANAGER, "show", ClassParameter.from(int.class, duration),
                ClassParameter.from(ReflectionHelpers.loadClass(realManager.getClass().getClassLoader(), CALLBACK), callback));
    }

    /** A new phone: an empty queue, and none of the last run's snackbars. */
    static void reset() throws ClassNotFoundException {
        // Nulling the singleton drops the old queue, so the next run builds a fresh manager.
        ReflectionHelpers.setStaticField(Class.forName(MANAGER), "snackbarManager", null);
        shown.clear();
    }
}
