/*
 * Defines a callback that receives the non-null app UI configuration when its state changes.
 */
package com.oplus.gallery.foundation.uikit.responsiveui;

import org.jetbrains.annotations.NotNull;

public interface IAppUiObserver {

    void onAppUiStateChanged(@NotNull AppUiResponder.AppUiConfig appUiConfig);
}
