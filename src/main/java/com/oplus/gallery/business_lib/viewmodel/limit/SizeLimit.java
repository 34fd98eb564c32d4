/*
 * Inclusive size ceiling: with maxSize 100, a size of 100 passes and 101 fails.
 */
package com.oplus.gallery.business_lib.viewmodel.limit;

public final class SizeLimit extends LimitRule {
    public final long maxSize;

    public SizeLimit(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean check(Object value) {
        // This raw override accepts any Number. A value of another type throws ClassCastException,
        // and null throws NullPointerException.
        return check(((Number) value).longValue());
    }

    public boolean check(long size) {
        return size <= this.maxSize;
    }
}
