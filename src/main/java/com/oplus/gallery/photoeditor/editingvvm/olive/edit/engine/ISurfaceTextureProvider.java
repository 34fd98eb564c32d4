/*
 * Supplies an Android SurfaceTexture; implementations may return null.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine;

import android.graphics.SurfaceTexture;

import org.jetbrains.annotations.Nullable;

public interface ISurfaceTextureProvider {
    @Nullable
    SurfaceTexture getSurfaceTexture();
}
