/*
 * Holds one shared static instance of this PagingLogger subclass.
 */
package com.oplus.gallery.foundation.gallerypaging;

import org.jetbrains.annotations.NotNull;

/**
 * PLog
 */
public final class PLog extends PagingLogger {

    @NotNull
    public static final PLog INSTANCE = new PLog();
}
