/*
 * Abstract touch detector: each subclass decides whether it consumes a given MotionEvent.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.view.MotionEvent;

public abstract class AbsDetecter {
    public abstract boolean onTouchEvent(MotionEvent event);
}
