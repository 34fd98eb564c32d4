/*
 * A channel that takes any number of arguments and may produce a result.
 */
package com.oplus.gallery.foundation.archv2.bus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NotifierChannel<R> extends IBusChannel<Object, R> {
    /**
     * The result may be null, while the argument array itself must not be.
     */
    @Nullable
    R notify(@NotNull final Object... args);
}
