/*
 * Holds the download constant INVALID_VERSION, -1, in a holder whose only INSTANCE is created
 * privately.
 */
package com.oplus.gallery.framework.abilities.download;

import org.jetbrains.annotations.NotNull;

public final class Constants {
    public static final int INVALID_VERSION = -1;
    @NotNull
    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}
