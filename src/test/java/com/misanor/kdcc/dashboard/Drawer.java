package com.misanor.kdcc.dashboard;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.misanor.kdcc.R;

import testing.AppDriver;

/**
 * The dashboard's drawer as a user opens it: a tap on the toolbar's menu button, then the slide.
 * Robolectric draws no frames, so the slide's frames are run here (time passes, the drawer computes
 * its scroll) until the drawer is open.
 */
public final class Drawer {

    private Drawer() {
    }

    public static void open(AppDriver phone, DashBoardNavigationActivity dashboard) {
        // Returns at once when the drawer is already open, so calling this twice does no harm.
        if (((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            return;
        }
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        View menuButton = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The menu button has no id; it is the toolbar child whose drawable is the navigation
            // icon. If none matches, menuButton stays null and the tap fails.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                menuButton = child;
            }
        }
        phone.tap(menuButton);
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        phone.waitFor("the drawer to open", () -> {
            // 16 ms is about one frame at 60 fps; computeScroll then advances the slide by that
            // frame.
            phone.pass(16);
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // Half a second more passes after the drawer first reports open.
        phone.pass(500);
    }

    /**
     * Opens the drawer and taps its item with this text, scrolling the drawer's list down to it
     * as a user does when it is below the screen's edge.
     */
    public static void tap(AppDriver phone, DashBoardNavigationActivity dashboard, String text) {
        open(phone, dashboard);
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // The NavigationView's first child is the list of its items.
        RecyclerView list = (RecyclerView) drawer.getChildAt(0);
        View item = AppDriver.findText(drawer, text);
        while (item == null && list.canScrollVertically(1)) {
            // The list scrolls 100 px at a time until the item appears or the list can go no
            // further.
            list.scrollBy(0, 100);
            phone.idle();
            item = AppDriver.findText(drawer, text);
        }
        if (item == null) {
            throw new AssertionError("no item " + text + " in the drawer");
        }
        // The text view itself may not take taps, so the climb goes up to its clickable row.
        while (!item.isClickable() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        phone.tap(item);
        // The drawer closes as the item's screen opens.
        DrawerLayout layout = dashboard.findViewById(R.id.drawer_layout);
        // At most 40 frames (about 640 ms); the loop stops early once the drawer is hidden and
        // does not fail if it is still visible.
        for (int i = 0; i < 40 && layout.isDrawerVisible(GravityCompat.START); i++) {
            phone.pass(16);
            layout.computeScroll();
        }
    }
}
