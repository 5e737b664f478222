package app.pager;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import c.g.l.k;
import c.g.l.m;
import c.g.l.v;

public class PagerInsetsListener implements k {

	public final ViewPager pager;

	public final Rect insets;

	public PagerInsetsListener(ViewPager pager) {
		this.pager = pager;
		this.insets = new Rect();
	}

	@Override
	public v a(View view, v insets) {
		
		// Applies the view's own inset handling first; consumed insets are returned untouched.
		v oldInsets = m.F(view, insets);

		if (oldInsets.e()) {
			return oldInsets;
		}

		this.insets.left = oldInsets.b();
		this.insets.top = oldInsets.d();
		this.insets.right = oldInsets.c();
		this.insets.bottom = oldInsets.a();
		
		// Each child gets the same insets; the smallest value per side across children is what the
		// pager reports as used. With no children, the parent's values pass through.
		int childCount = pager.getChildCount();
		for (int i = 0; i < childCount; i++) {
			
			v child = m.b(pager.getChildAt(i), oldInsets);
			this.insets.left = Math.min(child.b(), this.insets.left);
			this.insets.top = Math.min(child.d(), this.insets.top);
			this.insets.right = Math.min(child.c(), this.insets.right);
			this.insets.bottom = Math.min(child.a(), this.insets.bottom);

		}

		// Builds a new insets object holding only the reduced system window values.
		return new v(((WindowInsets) oldInsets.a).replaceSystemWindowInsets(this.insets.left,
				this.insets.top, this.insets.right, this.insets.bottom));
	}
}
