/*
 * Produces a downscaled copy of a texture for preview inside a GLESLoader job. onPrepare rejects a
 * null source. onRun uploads the source if needed, derives a scale factor capped at 1 from a
 * longest-side limit, and asks the canvas for a scaled copy tagged with the source's color space.
 * Cancellation, a missing canvas or a zero texture id each yield null.
 */
package com.oplus.gallery.pictureeditorpage.frame.task;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

/**
 * This task copies the source texture into a new texture, scaled down to the preview length.
 */
public class CopyPreviewTextureTask implements GLESLoader.GLJob<Texture> {

    public Texture texture;

    /**
     * Target side length in pixels; 0 or a negative value makes onRun fall back to
     * Config.Preview.PREVIEW_LENGTH_MAX.
     */
    public int previewLength = 0;

    /**
     * CopyPreviewTextureTask
     * @param texture srcTexture
     * @param previewLength 预览图边长
     */
    public CopyPreviewTextureTask(Texture texture, int previewLength) {
        this(texture);
        // Delegates the texture assignment, then overrides the default length of 0.
        this.previewLength = previewLength;
    }

    /**
     * CopyPreviewTextureTask
     * @param texture srcTexture
     */
    public CopyPreviewTextureTask(Texture texture) {
        this.texture = texture;
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext jc) {
        return texture != null;
    }

    /**
     * 从texture中获取数据，复制到copyTexture中
     *
     * @param glESLoaderContext 提供OpenGL环境
     * @return copyTexture
     */
    @Override
    public Texture onRun(GLESLoader.GLJobContext glESLoaderContext) {
        if (glESLoaderContext == null || glESLoaderContext.isCancelled()) {
            GLog.d("CopyPreviewTextureTask", "onRun, cancelled!");
            return null;
        }
        GLES20Canvas canvas = glESLoaderContext.getGLCanvas();
        if (canvas == null) {
            GLog.w("CopyPreviewTextureTask", "onRun, canvas is null!");
            return null;
        }

        // Uploading first makes sure getId below refers to a GL texture that holds the pixels.
        // texture is not null-checked here, so this relies on onPrepare having accepted it.
        if (!texture.isContentValid()) {
            texture.upload(canvas);
        }

        int textureId = texture.getId();
        // Id 0 is OpenGL's reserved default texture, so there is nothing to copy from.
        if (textureId == 0) {
            GLog.w("CopyPreviewTextureTask", "onRun, Texture Id is invalid!");
            return null;
        }

        float scale = ImageUtils.scaleByLength(texture.getWidth(), texture.getHeight(),
                previewLength > 0 ? previewLength : Config.Preview.PREVIEW_LENGTH_MAX);
        // Clamp so the copy is never enlarged: a factor such as 1.5 for a small image becomes 1,
        // and the copy keeps the source size.
        if (scale > 1) {
            scale = 1;
        }
        Texture copyTexture = canvas.copyTextureWithScale(texture, scale);
        if (copyTexture != null) {
            // copyTextureWithScale may return null, in which case null is returned unchanged.
            copyTexture.setUploadColorSpace(texture.getTexture().getColorSpace());
        }
        return copyTexture;
    }

    @Override
    public boolean onRelease() {
        return false;
    }
}
