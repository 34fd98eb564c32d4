package com.oplus.gallery.gesture;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Detector fed raw touch events; returns whether it consumed the event.
 */
public interface IGestureDetector {
    /**
     * onTouchEvent
     *
     * @param event Motion Event
     * @return boolean by deal with the event.
     */
    boolean onTouchEvent(@NotNull MotionEvent event);
}
