/*
 * Receives notice when a usage's concurrency changes.
 */
package com.oplus.gallery.foundation.archv2.bus;

import org.jetbrains.annotations.NotNull;

public interface UsageListener {
    /**
     * Reports the usage name together with its current concurrency count.
     */
    void onUsageChanged(@NotNull String usage, int concurrency);
}
