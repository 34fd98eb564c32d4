/*
 * Uploads a bitmap into a reusable mutable texture inside a GLESLoader job, and returns that same
 * texture instance on success. After the cancellation and canvas checks, it refuses textures
 * larger than the maximum texture size. It then pushes the bitmap only when the texture does not
 * already hold it.
 */
package com.oplus.gallery.pictureeditorpage.frame.task;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

/**
 * Load source bitmap to texture async mode
 */
public class MutableTextureUploadTask implements GLESLoader.GLJob<MutableTexture> {

    public MutableTexture texture;

    public Bitmap bitmap;

    public MutableTextureUploadTask(MutableTexture texture, Bitmap bitmap) {
        this.texture = texture;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext jc) {
        // Only the texture is required here; a null bitmap is passed on to isBitmapLoaded and
        // updateContent as is.
        return texture != null;
    }

    /**
     * 源图能否加载成对应texture
     *
     * @param jc 提供OpenGL环境，OpenGL的上下文用jc
     * @return texture
     */
    @Override
    public MutableTexture onRun(GLESLoader.GLJobContext jc) {
        if (jc == null || jc.isCancelled()) {
            GLog.w("MutableTextureUploadTask", "onRun, jc = null or is Cancelled!");
            return null;
        }
        GLES20Canvas canvas = jc.getGLCanvas();
        if (canvas == null) {
            GLog.w("MutableTextureUploadTask", "onRun, canvas is null!");
            return null;
        }

        int maxTextureSize = Config.Render.getMaxTextureSize();
        int textureWidth = texture.getWidth();
        int textureHeight = texture.getHeight();

        // The check uses the texture's own dimensions, not the bitmap's, and a non-positive
        // maximum skips it. Example: with a maximum of 4096, a 5000×3000 texture is rejected while
        // 4000×3000 passes.
        if (maxTextureSize > 0 && (textureWidth > maxTextureSize || textureHeight > maxTextureSize)) {
            GLog.w("MutableTextureUploadTask", "onRun, bitmap size more than texture max size!");
            return null;
        }

        // Skips a redundant upload when this bitmap is already loaded.
        if (!texture.isBitmapLoaded(bitmap)) {
            texture.updateContent(canvas, bitmap);
        }

        return texture;
    }

    @Override
    public boolean onRelease() {
        return false;
    }
}
