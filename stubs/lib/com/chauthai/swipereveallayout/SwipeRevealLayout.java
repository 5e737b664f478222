package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-to-reveal row view of the com.chauthai.swipereveallayout library, which
 * this build cannot get. It offers only what the app calls. The first child is the secondary view
 * (such as a delete button), laid out at the end edge behind the main view; the second child is
 * the main view. Dragging the main view towards the start reveals the secondary view; released past
 * half way it stays open, otherwise it slides back. close() slides it back, and a locked layout
 * ignores drags.
 */
public class SwipeRevealLayout extends FrameLayout {

    private static final long ANIMATION_MILLIS = 200L;

    private final int touchSlop;
    private View mainView;
    private View secondaryView;
    private boolean lockDrag;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        // The library's own attributes such as dragEdge and mode are not read here; attrs go only
        // to FrameLayout, so the secondary view is always revealed by dragging the main view
        // towards the left, whereas the library takes the edge from dragEdge.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        }
    }

    /** With true, the row cannot be swiped open. */
    public void setLockDrag(boolean lock) {
        lockDrag = lock;
        if (lock) {
            close(false);
        }
    }

    /** Slides the main view back over the secondary view. */
    public void close(boolean animation) {
        moveMainView(0f, animation);
    }

    private void open(boolean animation) {
        moveMainView(-revealWidth(), animation);
    }

    private void moveMainView(float translation, boolean animation) {
        if (mainView == null) {
            return;
        }
        mainView.animate().cancel();
        if (animation) {
            mainView.animate().translationX(translation).setDuration(ANIMATION_MILLIS).start();
        } else {
            mainView.setTranslationX(translation);
        }
    }

    private float revealWidth() {
        return secondaryView == null ? 0f : secondaryView.getWidth();
    }

    private boolean canDrag() {
        return !lockDrag && mainView != null && secondaryView != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canDrag()) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(event)) {
                    float translation = startTranslation + event.getX() - downX;
                    mainView.setTranslationX(Math.max(-revealWidth(), Math.min(0f, translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (mainView.getTranslationX() < -revealWidth() / 2f) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        startTranslation = mainView.getTranslationX();
        dragging = false;
    }

    /** Whether the gesture is a horizontal drag; once it is, the parent may not take it over. */
    private boolean checkDragStart(MotionEvent event) {
        if (!dragging) {
            float dx = Math.abs(event.getX() - downX);
            float dy = Math.abs(event.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return dragging;
    }
}
