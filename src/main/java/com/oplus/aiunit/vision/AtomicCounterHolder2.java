/*
 * Wraps one shared AtomicInteger that callers update atomically without locking.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounterHolder2 {
    public final AtomicInteger counter = new AtomicInteger();
}
