package com.oplus.gallery.olivesdk.view;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the Android View behind a component.
 */
public interface IView {
    @NotNull
    public View getView();
}
