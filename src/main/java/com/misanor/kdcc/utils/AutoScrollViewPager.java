package com.misanor.kdcc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page every interval once startAutoScroll is called. At the
 * last page it goes back to the first when cycling, and stops otherwise.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 1500;

    public long interval = DEFAULT_INTERVAL;
    public boolean cycle = false;
    public boolean autoScrolling = false;
    /**
     * Bound to the main looper so that setCurrentItem runs on the UI thread, whichever thread
     * starts scrolling.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Each run moves one page and, while scrolling is on, schedules the next after interval. */
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With no adapter or a single page nothing moves. The task still reschedules, so pages
            // added later start moving.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (cycle) {
                    setCurrentItem(0, true);
                } else {
                    // Returns before rescheduling, since stopAutoScroll has already cleared
                    // autoScrolling.
                    stopAutoScroll();
                    return;
                }
            }
            if (autoScrolling) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first means repeated starts keep one chain; two chains would move twice per
        // interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    /** Time between two page moves in milliseconds; used from the next move on. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending move would otherwise keep the pager and its screen alive.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // autoScrolling survives a detach, which only drops the pending move, so reattaching
        // restarts the countdown.
        if (autoScrolling) {
            startAutoScroll();
        }
    }
}
