/*
 * A bus for view models that can both register and subscribe, and that tracks usages through
 * listeners.
 */
package com.oplus.gallery.foundation.archv2.bus;

import androidx.annotation.MainThread;

import org.jetbrains.annotations.NotNull;

public interface IViewModelBus extends IBusRegister, IBusSubscriber {

    /**
     * Listener add and remove must happen on the main thread.
     */
    @MainThread
    void registerUsageListener(@NotNull final UsageListener listener);

    @MainThread
    void unregisterUsageListener(@NotNull final UsageListener listener);

    /**
     * Not restricted to the main thread, unlike the listener calls.
     */
    boolean hasUsage(@NotNull final String usage);
}
