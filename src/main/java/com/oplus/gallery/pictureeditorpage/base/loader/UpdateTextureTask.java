/*
 * Writes a new bitmap into a texture that already holds valid content, on the GL job thread.
 * onPrepare accepts the job only when both objects are present and the texture content is valid.
 * onRun either writes into the texture's current id or generates a new one. It grows the GPU
 * storage when the sizes differ, uploads the pixels, and records the id and the bitmap's color
 * space on the texture. onRelease always reports false.
 */
package com.oplus.gallery.pictureeditorpage.base.loader;

import android.graphics.Bitmap;

import com.oplus.aiunit.vision.CommonLogUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

/**
 * 用新的bitmap更新已有的texture
 */
public class UpdateTextureTask implements GLESLoader.GLJob<Texture> {

    private static final String TAG = "UpdateTextureTask";

    public final Texture texture;

    public final Bitmap bitmap;

    public UpdateTextureTask(Texture texture, Bitmap bitmap) {
        this.texture = texture;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onPrepare(final GLESLoader.GLJobContext context) {
        return (bitmap != null) && (texture != null) && texture.isContentValid();
    }

    @Override
    public Texture onRun(final GLESLoader.GLJobContext context) {
        if (context == null || context.isCancelled()) {
            GLog.d(TAG, "onRun, cancelled!");
            return null;
        }
        GLES20Canvas canvas = context.getGLCanvas();
        if (canvas == null) {
            GLog.w(TAG, "onRun, canvas is null!");
            return null;
        }

        int id = texture.getId();
        // GL never hands out texture name 0, so this texture has no GPU object to update.
        if (id == 0) {
            GLog.w(TAG, "onRun, id is invalid!");
            return null;
        }
        boolean isTextureChanged = texture.isTextureChanged();
        // The current id is written in place only when the texture reports itself changed;
        // otherwise a new texture of the texture's present size is generated and filled.
        if (!isTextureChanged) {
            id = GLES20Canvas.genTexture(texture.getWidth(), texture.getHeight());
            if (id == 0) {
                GLog.w(TAG, "onRun, genTexture id is invalid!");
                return null;
            }
        }
        CommonLogUtils.logWithValue("onRun, updateTexture: ", id, TAG);
        // Sizes are compared before updateBitmap replaces them. For example, a 1024x768 texture
        // given a 2048x1536 bitmap has its storage reallocated to 2048x1536 before the pixels are
        // written.
        if (bitmap.getWidth() != texture.getWidth() || bitmap.getHeight() != texture.getHeight()) {
            texture.updateBitmap(bitmap);
            GLES20Canvas.updateTextureSize(id, bitmap.getWidth(), bitmap.getHeight());
        }
        GLES20Canvas.updateTexture(id, bitmap);
        boolean updateId = texture.updateId(id);
        texture.setUploadColorSpace(bitmap.getColorSpace());
        // If the texture refuses the id and is still not marked changed, the id just filled is
        // unloaded through the canvas, yet the texture is still returned.
        if (!updateId && !texture.isTextureChanged()) {
            canvas.unloadTexture(id);
            GLog.w(TAG, "onRun, update id failed!");
        }
        return texture;
    }

    @Override
    public boolean onRelease() {
        return false;
    }
}
