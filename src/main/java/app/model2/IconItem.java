/*
 * Holds an icon drawable with a title and a subtitle; the setters assign the fields directly, and
 * the fields are public as well.
 */
package app.model2;

import android.graphics.drawable.Drawable;

public class IconItem {
    public Drawable icon;
    public String title;
    public String subtitle;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
