/*
 * Supplies an empty sink as a placeholder. Every call creates a new DefaultEmptySink rather than
 * reusing one.
 */
package com.oplus.gallery.framework.abilities.editing.sink;

import org.jetbrains.annotations.NotNull;

public final class EmptySinkKt {

    /**
     * 空输出点
     */
    @NotNull
    public static final IAvSink emptySink() {
        return new DefaultEmptySink();
    }
}
