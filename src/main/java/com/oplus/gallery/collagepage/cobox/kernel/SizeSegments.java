/*
 * Keeps start, current and destination sizes; set writes one width and height into all three, and
 * every setter goes through Size.set, so negative values become zero in each.
 */
package com.oplus.gallery.collagepage.cobox.kernel;

public class SizeSegments {
    public Size mStart = new Size();
    public Size mCurrent = new Size();
    public Size mDestination = new Size();

    public final void set(float width, float height) {
        setStart(width, height);
        setCurrent(width, height);
        setDestination(width, height);
    }

    public final void setCurrent(float width, float height) {
        mCurrent.set(width, height);
    }

    public final void setDestination(float width, float height) {
        mDestination.set(width, height);
    }

    public final void setStart(float width, float height) {
        mStart.set(width, height);
    }
}
