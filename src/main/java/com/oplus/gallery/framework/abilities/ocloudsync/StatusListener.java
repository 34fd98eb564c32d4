/*
 * Callback interface that receives a status type paired with an integer value.
 */
package com.oplus.gallery.framework.abilities.ocloudsync;

import org.jetbrains.annotations.NotNull;

public interface StatusListener {
    void onStatusChange(@NotNull StatusType statusType, int i);
}
