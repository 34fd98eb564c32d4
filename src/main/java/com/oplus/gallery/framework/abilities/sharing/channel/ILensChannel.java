package com.oplus.gallery.framework.abilities.sharing.channel;

import androidx.lifecycle.Lifecycle;

import org.jetbrains.annotations.NotNull;

/**
 * The Lens channel, which consists of the Lens sharing and interaction functions.
 *
 */
public interface ILensChannel extends AutoCloseable {

    /**
     * Register adapter which could provide data for Lens.
     */
    void registerDataAdapter(@NotNull Lifecycle lifecycle, @NotNull ILensAdapter adapter);

    /**
     * Unregister the adapter which required by Lens service.
     */
    void unregisterDataAdapter(@NotNull Lifecycle lifecycle, @NotNull ILensAdapter adapter);

    /**
     * Start Lens.
     *
     * @return Whether started successfully.
     */
    boolean startLens(@NotNull Lifecycle lifecycle);

    /**
     * Enable or disable Lens function of Control.
     *
     * @param enable Enable or disable.
     */
    void setEnableLens(@NotNull Lifecycle lifecycle, boolean enable);

    /**
     * Check whether the Lens function of Control is enabled.
     *
     * @return Whether the current state is Lens enabled.
     */
    boolean isEnabled(@NotNull Lifecycle lifecycle);
}
