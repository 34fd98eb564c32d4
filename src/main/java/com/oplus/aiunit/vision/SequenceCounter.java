package com.oplus.aiunit.vision;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Adds a third AtomicLong to those of AtomicCounterHolder3.
 */
public class SequenceCounter extends AtomicCounterHolder3 {
    public final AtomicLong counter3 = new AtomicLong();
}
