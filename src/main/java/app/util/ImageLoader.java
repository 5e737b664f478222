package app.util;

import com.misanor.kdcc.utils.JnkApplication;
import com.squareup.picasso.Picasso;

/**
 * One Picasso for the whole process, so its memory and disk caches are shared.
 */
public class ImageLoader {
    private static Picasso picasso;

    /**
     * synchronized, so two first calls cannot build two instances.
     */
    public static synchronized Picasso getPicassoObject() {
        if (picasso == null) {
            // Built on the application context, so no screen's context is held.
            picasso = new Picasso.Builder(JnkApplication.instance).build();
        }
        return picasso;
    }
}
