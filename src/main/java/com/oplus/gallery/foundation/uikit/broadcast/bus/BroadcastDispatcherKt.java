/*
 * Holds a single public string constant naming the broadcast bus, for use as a tag.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus;

import org.jetbrains.annotations.NotNull;

/**
 * BroadcastDispatcher TAG
 */
public final class BroadcastDispatcherKt {
    @NotNull
    public static final String BROADCAST_BUS_TAG = "BroadcastBus";
}
