package com.oplus.gallery.foundation.util.generator;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * Long self-increment generator that extends from {@link Uid}.
 *
 * @see AtomicLong
 */
public final class LongIncrementGenerator implements Uid<Long> {

    @NotNull
    public AtomicLong counter = new AtomicLong(0);

    @Override
    @NotNull
    public Long generatorId() {
        // Ids start at 1 and stay distinct across threads because the increment is atomic, until
        // the long overflows.
        return counter.incrementAndGet();
    }

}
