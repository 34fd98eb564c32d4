/*
 * Tracks the scroll state from three hooks: touch events keep a touching flag, scroll changes
 * while touching mean a touch scroll, and fling() marks a fling that a repeating position check
 * turns back to idle once the view stops moving. setScrollState drops repeated states, so the
 * listener hears each change once. stopScroll cancels the check and forces idle.
 */
package com.oplus.gallery.foundation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

/**
 * A HorizontalScrollView that reports its scroll state: idle, scrolled by touch, or flinging.
 */
public class GalleryHorizontalScrollView extends HorizontalScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;
    /**
     * Interval between position checks after a fling; idle is reported at least one interval after
     * the view last moved.
     */
    private static final long IDLE_CHECK_DELAY_MS = 50;

    /**
     * Told each time the scroll state changes.
     */
    public interface OnScrollStateChangeListener {
        void onScrollStateChanged(@NonNull GalleryHorizontalScrollView view, int state);
    }

    private OnScrollStateChangeListener scrollStateChangeListener;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean touching;
    private boolean flingStarted;
    private int lastCheckedScrollX;

    /**
     * A fling has ended once the scroll position stays still for one check interval.
     */
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // Example: scrollX 300 at one check and 300 at the next ends the fling; 300 then 340
            // records 340 and checks again.
            if (getScrollX() == lastCheckedScrollX) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                lastCheckedScrollX = getScrollX();
                postDelayed(this, IDLE_CHECK_DELAY_MS);
            }
        }
    };

    public GalleryHorizontalScrollView(Context context) {
        super(context);
    }

    public GalleryHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener listener) {
        scrollStateChangeListener = listener;
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (scrollStateChangeListener != null) {
            scrollStateChangeListener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)) {
            touching = true;
            // A new touch takes over from a fling, so the pending idle check must not report idle
            // under the finger.
            removeCallbacks(idleCheck);
        } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            touching = false;
            // Cleared before super.onTouchEvent, which may start a fling on release through
            // fling() and set the flag again; only a release with no fling then falls through to
            // idle below.
            flingStarted = false;
        }
        boolean handled = super.onTouchEvent(ev);
        // Lifting the finger without a fling ends the scroll at once.
        if (!touching && !flingStarted) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls from a fling or smooth scroll outside a touch leave the state as it is.
        if (touching) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        }
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        flingStarted = true;
        setScrollState(SCROLL_STATE_FLING);
        // Baseline for the first check: a fling that cannot move, such as one at an edge, turns
        // idle after one interval.
        lastCheckedScrollX = getScrollX();
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, IDLE_CHECK_DELAY_MS);
    }

    /**
     * Stops a running fling or smooth scroll where it is.
     */
    public void stopScroll() {
        removeCallbacks(idleCheck);
        // A zero-distance smooth scroll replaces whatever the scroller was running.
        smoothScrollBy(0, 0);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public void smoothCOUIScrollTo(int x, int y) {
        smoothScrollTo(x, y);
    }
}
