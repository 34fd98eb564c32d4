/*
 * Base class with one thread-safe AtomicInteger counter that starts at zero.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounterBase {
    public final AtomicInteger counter = new AtomicInteger();
}
