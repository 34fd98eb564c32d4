/*
 * Empty inner status built from 0 and NONE; SqliteRetrieval passes it with every report it sends.
 */
package com.oplus.andes.photos.kit.monitor;

public final class StatusInnerNone extends StatusInner {

    @org.jetbrains.annotations.NotNull
    public static final StatusInnerNone INSTANCE = new StatusInnerNone();

    public StatusInnerNone() {
        super(0, "NONE");
    }

}
