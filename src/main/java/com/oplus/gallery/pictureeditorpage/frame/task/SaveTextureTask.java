/*
 * Reads a texture back from the GPU into a Bitmap inside a GLESLoader job. Each constructor fills
 * one of three sources: a Texture, an UploadedTexture, or a raw id with a size. onRun picks among
 * them in that priority order. Texture sources are uploaded first if stale, and a plain Texture
 * reuses a bitmap it already holds. Otherwise readBitmap pulls pixels through GLES20Canvas and
 * converts them to ALPHA_8 when asked, and applyColorSpace tags the result with the source's color
 * space.
 */
package com.oplus.gallery.pictureeditorpage.frame.task;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.photoeditor.gl.texure.UploadedTexture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

/**
 * Save shader output texture to bitmap for storage
 * 将渲染数据转为bitmap进行存储
 *
 */
public class SaveTextureTask implements GLESLoader.GLJob<Bitmap> {

    /**
     * Raw GL id source, used only when both texture and uploadedTexture are null.
     */
    public int textureId = 0;

    public int textureWidth = 0;

    public int textureHeight = 0;

    public Texture texture;

    public UploadedTexture uploadedTexture;

    /**
     * Only ALPHA_8 changes the result, by triggering a converted copy in readBitmap; other values
     * keep the bitmap textureToBitmap returns.
     */
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public SaveTextureTask(int textureId, int width, int height) {
        this.textureId = textureId;
        this.textureWidth = width;
        this.textureHeight = height;
    }

    public SaveTextureTask(Texture texture) {
        this.texture = texture;
    }

    public SaveTextureTask(Texture texture, Bitmap.Config config) {
        this.texture = texture;
        this.config = config;
    }

    public SaveTextureTask(UploadedTexture texture) {
        this.uploadedTexture = texture;
    }

    public final Bitmap readBitmap(int textureId, int textureWidth, int textureHeight) {
        Bitmap bitmap = GLES20Canvas.textureToBitmap(textureId, textureWidth, textureHeight);
        if (config == Bitmap.Config.ALPHA_8) {
            return BitmapUtils.copyBitmap(bitmap, config);
        }
        return bitmap;
    }

    public final void applyColorSpace(UploadedTexture texture, Bitmap bitmap) {
        // An ALPHA_8 bitmap has no color channels, so no color space is set on it; a null color
        // space also leaves the bitmap unchanged.
        if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ALPHA_8
            && texture != null) {
            ColorSpace colorSpace = texture.getColorSpace();
            if (colorSpace != null) {
                bitmap.setColorSpace(colorSpace);
            }
        }
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext jc) {
        // Accepts any one usable source; for the raw id, an id of 0 or a non-positive size is
        // rejected.
        return (textureId != 0 && textureWidth > 0 && textureHeight > 0)
            || (uploadedTexture != null) || (texture != null);
    }

    /**
     * 将texture信号传到bitmap进行存储
     *
     * @param jc 提供OpenGL环境，OpenGL的上下文用jc
     * @return Bitmap
     */
    @Override
    public Bitmap onRun(GLESLoader.GLJobContext jc) {
        if (jc == null || jc.isCancelled()) {
            GLog.d("SaveTextureTask", "onRun, cancelled!");
            return null;
        }
        GLES20Canvas canvas = jc.getGLCanvas();
        if (canvas == null) {
            GLog.w("SaveTextureTask", "onRun, canvas is null!");
            return null;
        }
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        if (texture != null) {
            // A bitmap already held by the texture is returned as is, which skips the GPU
            // readback, though a stale texture is still uploaded first.
            bitmap = texture.getBitmap();
            if (!texture.isContentValid()) {
                texture.upload(canvas);
            }
            if (bitmap == null) {
                bitmap = readBitmap(texture.getId(), texture.getWidth(), texture.getHeight());
            }
            applyColorSpace(texture.getTexture(), bitmap);
        } else if (uploadedTexture != null) {
            if (!uploadedTexture.isContentValid()) {
                // Refreshes stale content so the readback below sees current pixels.
                uploadedTexture.updateContent(canvas);
            }
            bitmap = readBitmap(uploadedTexture.getId(), uploadedTexture.getWidth(), uploadedTexture.getHeight());
            applyColorSpace(uploadedTexture, bitmap);
        } else {
            // A raw id has no color space information, so this bitmap is returned untagged.
            bitmap = readBitmap(textureId, textureWidth, textureHeight);
        }
        GLog.d("SaveTextureTask", "SaveTextureTask, time: " + GLog.getTime(startTime));
        return bitmap;
    }

    @Override
    public boolean onRelease() {
        return false;
    }
}
