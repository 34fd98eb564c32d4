/*
 * Callback handed the loaded DrawableRenderer for a View and a Drawable, which may be null.
 */
package com.oplus.gallery.business.contentloading;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.oplus.gallery.photopager.renderer.DrawableRenderer;

import org.jetbrains.annotations.Nullable;

public interface RendererCallback {
    void onLoaded(@Nullable DrawableRenderer<View, Drawable> drawable);
}
