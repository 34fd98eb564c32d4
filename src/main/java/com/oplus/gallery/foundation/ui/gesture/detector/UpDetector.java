/*
 * Passes only up and cancel events to the listener; any other action, or a null listener, makes
 * onTouchEvent return false.
 */
package com.oplus.gallery.foundation.ui.gesture.detector;

import android.view.MotionEvent;

/**
 * 检测 Up 和 Cancel 事件的手势识别器
 *
 */
public class UpDetector {
    public interface OnUpListener {
        boolean onUpOrCancel(MotionEvent motionEvent);
    }

    public OnUpListener upListener = null;

    public UpDetector(OnUpListener onUpListener) {
        upListener = onUpListener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (upListener != null) {
                    // The listener's return value becomes onTouchEvent's result, so the listener
                    // decides whether the event counts as handled.
                    return upListener.onUpOrCancel(event);
                } else {
                    return false;
                }
            default:
                return false;
        }
    }
}
