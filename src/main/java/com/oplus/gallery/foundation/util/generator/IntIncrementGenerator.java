package com.oplus.gallery.foundation.util.generator;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Integer self-increment generator that extends from {@link Uid}.
 *
 * @see AtomicInteger
 *
 */
public final class IntIncrementGenerator implements Uid<Integer> {

    @NotNull
    public AtomicInteger counter = new AtomicInteger(0);

    @Override
    @NotNull
    public Integer generatorId() {
        // Ids start at 1. incrementAndGet is atomic, so concurrent callers get distinct values
        // until the int overflows and wraps negative.
        return counter.incrementAndGet();
    }

}
