/*
 * Carries a property's old and new value for change events and reuses instances through a shared
 * pool of at most 32. obtain reuses or creates one, and recycle clears it and pools it; both hold
 * the class lock. After recycle, the getters throw until obtain hands the instance out again.
 */
package com.oplus.gallery.foundation.exif.raw;

import java.util.ArrayDeque;

public class PropertyChangeEventArgs<TValue> extends EventArgs implements RecyclableObject {
    private static final int MAX_POOL_SIZE = 32;
    public static final ArrayDeque<PropertyChangeEventArgs<?>> pool = new ArrayDeque<>(MAX_POOL_SIZE);
    public volatile TValue oldValue;
    public volatile TValue newValue;
    public volatile boolean recycled;

    public PropertyChangeEventArgs(TValue oldValue, TValue newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public static synchronized <TValue> PropertyChangeEventArgs<TValue> obtain(TValue oldValue, TValue newValue) {
        // recycle pushes at the head and this takes from the tail, so the longest-pooled instance
        // is reused first.
        PropertyChangeEventArgs<TValue> args = (PropertyChangeEventArgs<TValue>) pool.pollLast();
        if (args != null) {
            args.oldValue = oldValue;
            args.newValue = newValue;
            args.recycled = false;
        } else {
            args = new PropertyChangeEventArgs<>(oldValue, newValue);
        }
        return args;
    }

    public final TValue getNewValue() {
        if (this.recycled) {
            throw new IllegalStateException();
        }
        return this.newValue;
    }

    public final TValue getOldValue() {
        if (this.recycled) {
            throw new IllegalStateException();
        }
        return this.oldValue;
    }

    @Override
    public final void recycle() {
        synchronized (PropertyChangeEventArgs.class) {
            // A second recycle returns here, so one instance is never pooled twice.
            if (this.recycled) {
                return;
            }
            // When the pool is full, the instance is still cleared and marked recycled but not
            // kept.
            if (pool.size() < MAX_POOL_SIZE) {
                pool.push(this);
            }
            this.oldValue = null;
            this.newValue = null;
            this.recycled = true;
            this.clearHandledState();
        }
    }

}
