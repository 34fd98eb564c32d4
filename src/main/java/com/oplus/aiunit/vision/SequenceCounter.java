package com.oplus.aiunit.vision;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Adds a third AtomicLong to those of SequenceCounterBase.
 */
public class SequenceCounter extends SequenceCounterBase {
    public final AtomicLong counter3 = new AtomicLong();
}
