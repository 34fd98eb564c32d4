/*
 * Runnable holding two objects and a kind: kind 0 passes them to AggregateFuture.b as a future and
 * an immutable collection, and any other kind passes them to Callables.b as a supplier and a
 * runnable.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class e implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public e(Object first, Object second, int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                AggregateFuture.b((AggregateFuture) this.b, (ImmutableCollection) this.c);
                return;
            default:
                Callables.b((Supplier) this.b, (Runnable) this.c);
                return;
        }
    }
}
