/*
 * Hands out one shared instance bound to the application context; it opens the private "KDCC"
 * preferences once and keeps a single editor whose writes are committed synchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.misanor.kdcc.utils.JnkApplication;

/**
 * The app's one key-value store, kept in SharedPreferences of the application.
 */
public class SessionManager {

    private static SessionManager instance;
    private final Context context;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("KDCC", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized SessionManager getInstance() {
        // Rebuilt when JnkApplication.instance is no longer the context it was made with, so it
        // follows a new application object.
        if (instance == null || instance.context != JnkApplication.instance) {
            instance = new SessionManager(JnkApplication.instance);
        }
        return instance;
    }

    /** The stored value, or null when there is none. */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes before returning and reports success, which is not checked here.
        editor.putString(key, value).commit();
    }

    public void clear() {
        // Removes every key of this preferences file in one commit.
        editor.clear().commit();
    }
}
