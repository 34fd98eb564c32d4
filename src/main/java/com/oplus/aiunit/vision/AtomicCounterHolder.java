/*
 * Holds one atomic integer counter, starting at zero, for callers that share this holder.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounterHolder {
    public final AtomicInteger counter;

    public AtomicCounterHolder() {
        this.counter = new AtomicInteger();
    }
}
