package app.model2;

import android.graphics.drawable.Drawable;

/**
 * Plain holder pairing a drawable with two text lines for display.
 */
public class IconItem {
    public Drawable icon;
    public String title;
    public String subtitle;
}
