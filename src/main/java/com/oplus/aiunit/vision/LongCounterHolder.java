/*
 * Extends AtomicCounterHolder with a second counter, counter2, which starts at zero.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.atomic.AtomicLong;

public class LongCounterHolder extends AtomicCounterHolder {
    public final AtomicLong counter2 = new AtomicLong();
}
