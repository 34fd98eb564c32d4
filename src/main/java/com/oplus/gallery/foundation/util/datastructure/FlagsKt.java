/*
 * Converts int or long flag values, given singly or as arrays, into IntFlags or LongFlags holders.
 * The array forms start from a holder of 0 and pass each element to addFlags in order, so a null
 * or empty array yields a holder of 0.
 */
package com.oplus.gallery.foundation.util.datastructure;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 转换器
 */
public final class FlagsKt {

    @NotNull
    public static final IntFlags toFlags(@Nullable int[] flags) {
        IntFlags result = new IntFlags(0);
        if (flags != null) {
            for (int flag : flags) {
                result.addFlags(flag);
            }
        }
        return result;
    }

    @NotNull
    public static final LongFlags toFlags(@Nullable long[] flags) {
        LongFlags result = new LongFlags(0L);
        if (flags != null) {
            for (long flag : flags) {
                result.addFlags(flag);
            }
        }
        return result;
    }

    @NotNull
    public static final IntFlags toFlags(int flags) {
        return new IntFlags(flags);
    }

    @NotNull
    public static final LongFlags toFlags(long flags) {
        return new LongFlags(flags);
    }
}
