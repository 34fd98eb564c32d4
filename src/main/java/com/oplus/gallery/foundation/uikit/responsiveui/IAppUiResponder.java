/*
 * Declares a source of app UI configuration that reports its current value and lets observers
 * register, tied to a lifecycle owner, or unregister.
 */
package com.oplus.gallery.foundation.uikit.responsiveui;

import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

public interface IAppUiResponder {

    @NotNull
    AppUiResponder.AppUiConfig getCurrentAppUiConfig();

    void registerAppUiObserver(@NotNull LifecycleOwner lifecycleOwner, @NotNull IAppUiObserver appUiObserver);

    void unregisterAppUiObserver(@NotNull IAppUiObserver appUiObserver);
}
