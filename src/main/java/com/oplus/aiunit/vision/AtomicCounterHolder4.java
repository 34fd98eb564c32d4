/*
 * Holds one AtomicInteger counter, starting at zero, for use across threads.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounterHolder4 {
    public final AtomicInteger counter = new AtomicInteger();
}
