/*
 * Holds a cancel flag that cancel sets to true and isCancelled reads back; nothing in this class
 * clears it again.
 */
package com.oplus.gallery.framework.abilities.groupphoto;

public final class GPCanceller {
    public boolean cancelled;

    public final void cancel() {
        this.cancelled = true;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }
}
