/*
 * Turns touch events into hover callbacks: down and move report the pointer position through
 * onHover, while up, cancel and outside report it through onHoverLeave. Listener results are
 * ignored and every branch returns false, so the event is never consumed.
 */
package com.oplus.gallery.foundation.ui.gesture.detector;

import android.view.MotionEvent;

/**
 * 将按下、移动事件视为悬停，抬起、取消、外部事件视为离开悬停
 */
public class HoverDetector {
    public OnHoverListener hoverListener = null;

    public interface OnHoverListener {
        boolean onHover(float x, float y);

        boolean onHoverLeave(float x, float y);
    }

    public HoverDetector(OnHoverListener onHoverListener) {
        hoverListener = onHoverListener;
    }

    /**
     * The raw getAction() value is compared, so secondary-pointer actions such as
     * ACTION_POINTER_DOWN fall to the default branch.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (hoverListener != null) {
                    hoverListener.onHover(event.getX(), event.getY());
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (hoverListener != null) {
                    hoverListener.onHoverLeave(event.getX(), event.getY());
                }
                return false;
            default:
                return false;
        }
    }
}
