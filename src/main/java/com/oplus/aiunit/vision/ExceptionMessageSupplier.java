/*
 * Supplies an exception's toString() text on demand. The switch has only a default branch, so
 * every kind value yields the same string.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.util.Supplier;

public final class ExceptionMessageSupplier implements Supplier {
    public final Exception exception;
    public final int kind;

    public ExceptionMessageSupplier(Exception exc, int i) {
        this.kind = i;
        this.exception = exc;
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        switch (this.kind) {
            default:
                return this.exception.toString();
        }
    }
}
