/*
 * A channel whose handler replies to variadic arguments.
 */
package com.oplus.gallery.foundation.archv2.bus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReplierChannel<R> extends IBusChannel<Object, R>{
    /**
     * The reply may be null.
     */
    @Nullable
    R onReply(@NotNull final Object... args);
}
