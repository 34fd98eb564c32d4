/*
 * Runnable holding two objects, an int index and a kind, and passing all three values to one
 * static helper: kind 0 to AggregateFuture.a, any other kind to Futures.b.
 */
package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableList;

public final class f implements Runnable {
    public final int a;
    public final Object c;
    public final Object d;
    /**
     * Holds the index argument, which is passed as the third parameter of each helper call.
     */
    public final int b;

    public f(Object first, Object second, int index, int kind) {
        this.a = kind;
        this.c = first;
        this.d = second;
        this.b = index;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                AggregateFuture.a((AggregateFuture) this.c, (ListenableFuture) this.d, this.b);
                return;
            default:
                Futures.b((Futures.InCompletionOrderState) this.c, (ImmutableList) this.d, this.b);
                return;
        }
    }
}
