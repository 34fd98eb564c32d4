/*
 * Looks up an app ability either by class or by name, returning an AutoCloseable or null, with
 * both lookups marked for worker threads.
 */
package com.oplus.gallery.framework.abilities;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.framework.annotation.GalleryApp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@GalleryApp
public interface IAppAbilityGetter {

    @GalleryApp
    @Nullable
    @WorkerThread
    <T extends AutoCloseable> T getAppAbility(@NotNull Class<? extends T> ability);

    /**
     * The name-based lookup loses the type, so callers cast the result themselves.
     */
    @GalleryApp
    @Nullable
    @WorkerThread
    AutoCloseable getAppAbility(@NotNull String ability);
}
