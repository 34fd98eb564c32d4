/*
 * Turns gesture-detector callbacks into movement of a RuleScrollerView along its single axis. A
 * down stops any fling, blocks parent interception, signals the start of a value change and
 * cancels the view's running animator set. A drag scrolls the view directly, damped once it is
 * past an end. A fling starts the view's scroller and posts its spring runnable to drive it.
 * Scroll and fling do nothing while canSelectValue is false, and the listener works directly on
 * the view's scroller, runnable and animator fields.
 */
package com.oplus.gallery.photoeditor.widget;

import android.animation.AnimatorSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.garberex.appcompat.animation.COUIPhysicalAnimationUtil;
import com.oplus.gallery.foundation.util.debug.GLog;

public class RuleScrollerGestureListener implements GestureDetector.OnGestureListener {

    public final RuleScrollerView scrollView;

    public RuleScrollerGestureListener(RuleScrollerView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onDown(@NonNull MotionEvent motionEvent) {
        // Stops ancestors from taking over the gesture once it starts on this view.
        if (scrollView.getParent() != null) {
            scrollView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Touching halts an ongoing fling, so the finger takes over at the current position.
        scrollView.stopFling();

        if (scrollView.canSelectValue() && (scrollView.mValueChangeListener != null)) {
            scrollView.mValueChangeListener.onStartChangeValue();
        }

        // A running animator set is cancelled so it does not move the view during the drag.
        AnimatorSet as = scrollView.mAnimatorSet;
        if (as != null && as.isRunning()) {
            as.cancel();
        }
        return true;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(@NonNull MotionEvent touchDown, @NonNull MotionEvent currentMove, float dxFp, float dyFp) {
        // Reports the move as handled even though nothing scrolls.
        if (!scrollView.canSelectValue()) {
            return true;
        }

        RuleScrollerView view = scrollView;
        final float scrollRealThreshold = 0.5F;
        // Adding 0.5 before the int cast rounds positive distances to nearest, so 3.6 gives 4,
        // while negative ones truncate toward zero, so -2.7 gives -2.
        int dx = (int) (dxFp + scrollRealThreshold);
        int dy = (int) (dyFp + scrollRealThreshold);

        if (view.isOverScrolled()) {
            int scrollPos = view.getScrollX();
            int dist = dx;
            if (view.isVertical()) {
                scrollPos = view.getScrollY();
                dist = dy;
            }
            // Past the far end the position becomes the overshoot beyond mMaxScrollDistance, so a
            // scroll of 1100 with a maximum of 1000 gives 100; past the near end it is already
            // negative.
            if (scrollPos > 0) {
                scrollPos -= view.mMaxScrollDistance;
            }
            // Only a drag pushing further outward is damped, from the overshoot and screen size; a
            // drag back toward the range uses the raw distance.
            if ((scrollPos < 0 && dist < 0) || (scrollPos > 0 && dist > 0)) {
                int actualDist = COUIPhysicalAnimationUtil.calcRealOverScrollDist(dist, scrollPos, view.mScreenSize);
                if (view.isVertical()) {
                    dy = actualDist;
                } else {
                    dx = actualDist;
                }
            }
        }
        // The off-axis component is zeroed so the view moves along one axis only.
        if (view.isVertical()) {
            dx = 0;
        } else {
            dy = 0;
        }
        view.scrollBy(dx, dy);
        return true;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(@NonNull MotionEvent touchDown, @NonNull MotionEvent currentMove, float dxFp, float dyFp) {
        if (!scrollView.canSelectValue()) {
            return true;
        }

        boolean shouldPost;
        final float scrollRealThreshold = 0.5F;
        // Velocities are rounded like scroll distances and then negated, because the detector
        // reports finger velocity and the scroll offset moves the opposite way.
        int vx = -(int) (dxFp + scrollRealThreshold);
        int vy = -(int) (dyFp + scrollRealThreshold);

        RuleScrollerView.SpringScrollRunnable runnable = scrollView.mScrollRunnable;
        int x = scrollView.getScrollX();
        int y = scrollView.getScrollY();
        // Start position and velocity on the off axis are zeroed so the fling runs along one axis.
        if (scrollView.isVertical()) {
            vx = 0;
            x = 0;
        } else {
            vy = 0;
            y = 0;
        }

        // The fling uses the runnable's interpolator, and the display refresh rate when a display
        // is attached.
        scrollView.mScroller.setInterpolator(runnable.mFlingInterpolator);
        Display display = scrollView.getDisplay();
        if (display != null) {
            float refreshRate = display.getRefreshRate();
            scrollView.mScroller.setRefreshRate(refreshRate);
        } else {
            GLog.e("RuleScrollerView", "[fling] can't setRefreshRate because view.getDisplay() "
                    + "return null");
        }
        scrollView.mScroller.fling(x, y, vx, vy);
        // A fling that ends at once posts nothing and returns false.
        shouldPost = !scrollView.mScroller.isCOUIFinished();

        if (shouldPost) {
            // While the runnable is running a frame, it is only flagged to repost instead of being
            // posted again here.
            if (runnable.mIsInFrame) {
                runnable.mNeedsRepost = true;
            } else {
                // Removing first keeps at most one queued copy of the runnable.
                scrollView.removeCallbacks(runnable);
                scrollView.postOnAnimation(runnable);
            }
        }
        return shouldPost;
    }
}
