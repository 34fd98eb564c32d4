/*
 * Supplies an insert-failure message only when get is called, appending the exception's string
 * form. Types 0 and 1 both give the "insert DeadObjectException:" text, and any other type gives
 * "insert exception:".
 */
package com.oplus.aiunit.vision;

import android.os.DeadObjectException;

import com.oplus.statistics.util.Supplier;

public final class InsertDeadObjectMessageSupplier implements Supplier {
    public final int type;
    public final DeadObjectException exception;

    public InsertDeadObjectMessageSupplier(DeadObjectException deadObjectException, int i) {
        this.type = i;
        this.exception = deadObjectException;
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                // String concatenation prints a null exception as "null" instead of throwing.
                return "insert DeadObjectException:" + this.exception;
            case 1:
                return "insert DeadObjectException:" + this.exception;
            default:
                return "insert exception:" + this.exception;
        }
    }
}
