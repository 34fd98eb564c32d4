package com.oplus.gallery.foundation.exif.raw;

/**
 * Base of event arguments: a receiver may mark the event handled so later receivers can skip it.
 */
public class EventArgs {
    private volatile boolean handled;

    public final boolean isHandled() {
        return handled;
    }

    public final void setHandled() {
        handled = true;
    }

    /**
     * Clears the handled mark, for an instance that is reused.
     */
    protected final void clearHandledState() {
        handled = false;
    }
}
