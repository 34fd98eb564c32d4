/*
 * Supplies the GL texture that video preview frames are drawn into, and hands its OES
 * SurfaceTexture to the video engine through ISurfaceTextureProvider. createPureTexture builds the
 * backing texture at the requested size. destroyTexture tears everything down in order: the
 * SurfaceTexture, then the GL texture name, then the base texture.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.preview;

import android.graphics.SurfaceTexture;

import com.oplus.aiunit.vision.VideoPreviewPureTexture;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.ISurfaceTextureProvider;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.CommonTexture;
import com.oplus.gallery.photoeditor.gl.texure.Texture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Live short video editing preview data
 */
public final class OliveVideoPreviewTexture extends Texture implements ISurfaceTextureProvider {
    public OliveVideoPreviewTexture(int textureMode, int filterMode) {
        super(null, -1, textureMode, filterMode);
    }

    @NotNull
    @Override
    public CommonTexture createPureTexture(@Nullable GLCanvas gl, int id, int width, int height) {
        // The GL canvas and id arguments are ignored; only width and height shape the new pure
        // texture.
        return new VideoPreviewPureTexture(width, height);
    }

    /**
     * Clear Preview Data
     */
    public final void destroyTexture() {
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        // The isReleased check keeps a second destroyTexture call from releasing the same
        // SurfaceTexture twice.
        if (surfaceTexture != null && !surfaceTexture.isReleased()) {
            surfaceTexture.release();
        }
        int id = getTexture().getId();
        // Ids of 0 or below are skipped, since 0 is never a generated GL texture name and the
        // constructor's -1 is not one either.
        if (id > 0) {
            GLES20Canvas.deleteTexture(id);
        }
        release();
    }

    @Nullable
    @Override
    public SurfaceTexture getSurfaceTexture() {
        CommonTexture commonTexture = mTexture;
        // Returns null while mTexture holds no pure texture.
        return commonTexture != null ? commonTexture.getOesSurfaceTexture() : null;
    }

    /**
     * Set Texture Size
     */
    public final void setSize(int width, int height) {
        // Only a real size change resizes and logs, so repeated calls with the same size do
        // nothing.
        if (getTexture().getWidth() != width || getTexture().getHeight() != height) {
            getTexture().setSize(width, height);
            GLog.d("OliveVideoPreviewTexture",
                    5,
                    "setSize width * height = " + width + " * " + height);
        }
    }

    @Override
    public boolean isContentValid() {
        // Content is reported valid whatever state the texture is in.
        return true;
    }
}
