/*
 * Holds three rectangles, start, current and destination, for one set of edge values. set writes
 * the same four values into all three. Each setter updates its rectangle's fields in place, so
 * anything holding one of these RectF objects sees the new values.
 */
package com.oplus.gallery.collagepage.cobox.kernel;

import android.graphics.RectF;

public class PaddingSegments {
    public RectF mStart = new RectF();
    public RectF mCurrent = new RectF();
    public RectF mDestination = new RectF();

    public final void set(float left, float top, float right, float bottom) {
        setStart(left, top, right, bottom);
        setCurrent(left, top, right, bottom);
        setDestination(left, top, right, bottom);
    }

    public final void setCurrent(float left, float top, float right, float bottom) {
        mCurrent.left = left;
        mCurrent.top = top;
        mCurrent.right = right;
        mCurrent.bottom = bottom;
    }

    public final void setDestination(float left, float top, float right, float bottom) {
        mDestination.left = left;
        mDestination.top = top;
        mDestination.right = right;
        mDestination.bottom = bottom;
    }

    public final void setStart(float left, float top, float right, float bottom) {
        mStart.left = left;
        mStart.top = top;
        mStart.right = right;
        mStart.bottom = bottom;
    }
}
