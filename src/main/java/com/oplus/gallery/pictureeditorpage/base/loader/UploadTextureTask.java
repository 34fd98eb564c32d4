/*
 * Uploads a texture's bitmap to GL, shrinking the bitmap first when either side is larger than the
 * configured maximum texture size. onPrepare only requires a texture. onRun then checks for
 * cancellation and a GL canvas before doing any work. The scaled bitmap replaces the texture's own
 * bitmap through updateBitmap, so later readers of the texture see the smaller size. Upload
 * happens only when the texture's content is not yet valid, and the same texture object is
 * returned in every non-null case.
 */
package com.oplus.gallery.pictureeditorpage.base.loader;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.Locale;

/**
 * 上传texture，尺寸超过最大纹理尺寸时先缩小bitmap
 */
public class UploadTextureTask implements GLESLoader.GLJob<Texture> {

    private static final String TAG = "UploadTextureTask";

    public Texture texture = null;

    public UploadTextureTask(Texture texture) {
        this.texture = texture;
    }

    @Override
    public boolean onPrepare(final GLESLoader.GLJobContext context) {
        return texture != null;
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

        // A limit of zero or less turns scaling off, so any size is uploaded as is.
        final int bitmapMaxTextureSize = Config.Render.getMaxTextureSize();
        int bitmapWidth = texture.getWidth();
        int bitmapHeight = texture.getHeight();
        // Scales when either width or height exceeds the limit; a bitmap over the limit on just
        // one side is scaled down as well.
        if ((bitmapMaxTextureSize > 0) &&
                ((bitmapWidth > bitmapMaxTextureSize) || (bitmapHeight > bitmapMaxTextureSize))) {
            // The one factor returned is applied to both sides and truncated by the int casts. For
            // example, a factor of 0.5 turns 8000x6000 into 4000x3000, which keeps the aspect
            // ratio.
            float downScale = ImageUtils.scaleImage(
                    bitmapWidth, bitmapHeight, (float) bitmapMaxTextureSize, (float) bitmapMaxTextureSize, 2);
            int outputWidth = (int) (texture.getWidth() * downScale);
            int outputHeight = (int) (texture.getHeight() * downScale);

            GLog.w(TAG, String.format(Locale.ENGLISH,
                    "[onRun] bitmap is too large for canvas to upload, resize from (%d, %d) to (%d, %d)",
                    bitmapWidth, bitmapHeight, outputWidth, outputHeight));
            Bitmap bitmap = Bitmap.createScaledBitmap(texture.getBitmap(), outputWidth, outputHeight, true);
            // When no scaled bitmap comes back, only an error with free heap in kB is logged, and
            // the texture keeps its original bitmap for the upload below.
            if (bitmap != null) {
                texture.updateBitmap(bitmap);
            } else {
                GLog.e(TAG, String.format(Locale.ENGLISH,
                        "[onRun] resize bitmap from (%d, %d) to (%d, %d) failed, " +
                                "current free memory is %dkB",
                        bitmapWidth, bitmapHeight, outputWidth, outputHeight,
                        Runtime.getRuntime().freeMemory() / 1024));
            }
        }
        // Content that is already valid is not uploaded again, so calling onRun a second time does
        // no GL work beyond the size check.
        if (!texture.isContentValid()) {
            texture.upload(canvas);
        }

        return texture;
    }

    @Override
    public boolean onRelease() {
        return false;
    }
}
