package com.oplus.gallery.foundation.opengl.renderer;

import android.view.Surface;

import org.jetbrains.annotations.NotNull;

/**
 * @ClassName NativeRenderer.java
 * @Description native渲染器
 */
public interface NativeRenderer {
    /**
     * Render to the target surface.
     * @param surface The target surface.
     */
    void render(@NotNull Surface surface);

    /**
     * Callback interface of render completed.
     */
    public interface OnRenderComplete {
        /**
         * Call back when the render completed.
         * @param surface The surface that rendered.
         */
        void onRenderComplete(@NotNull Surface surface);
    }
}
