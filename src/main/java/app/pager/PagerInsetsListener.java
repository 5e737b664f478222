/*
 * Handles window insets for a ViewPager so that every page receives the full insets, not only the
 * first page to consume them. The pager applies its own handling first; if that does not consume
 * the insets, the same insets are dispatched to each child. The pager then reports, per side, the
 * smallest amount any child left unconsumed. The insets Rect is reused across calls as scratch
 * space.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {

	public final ViewPager pager;

	public final Rect insets;

	public PagerInsetsListener(ViewPager pager) {
		this.pager = pager;
		this.insets = new Rect();
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		
		WindowInsetsCompat oldInsets = ViewCompat.onApplyWindowInsets(view, insets);

		if (oldInsets.isConsumed()) {
			// Consumed insets are returned as they are, and no child sees them.
			return oldInsets;
		}

		// The Rect starts at the system values on each call, so the per-child minimum below can
		// only lower them.
		this.insets.left = oldInsets.getSystemWindowInsetLeft();
		this.insets.top = oldInsets.getSystemWindowInsetTop();
		this.insets.right = oldInsets.getSystemWindowInsetRight();
		this.insets.bottom = oldInsets.getSystemWindowInsetBottom();
		
		int childCount = pager.getChildCount();
		// Example for the top side: the system inset is 24, one page consumes it and returns 0,
		// another returns 24, so min(0, 24) gives 0 in the returned insets.
		for (int i = 0; i < childCount; i++) {
			
			WindowInsetsCompat child = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), oldInsets);
			this.insets.left = Math.min(child.getSystemWindowInsetLeft(), this.insets.left);
			this.insets.top = Math.min(child.getSystemWindowInsetTop(), this.insets.top);
			this.insets.right = Math.min(child.getSystemWindowInsetRight(), this.insets.right);
			this.insets.bottom = Math.min(child.getSystemWindowInsetBottom(), this.insets.bottom);

		}

		return oldInsets.replaceSystemWindowInsets(this.insets.left,
				this.insets.top, this.insets.right, this.insets.bottom);
	}
}
