/*
 * Runs one magic-eraser stroke on the GL thread. onPrepare copies the stroke's drawing bounds into
 * outBound. onRun uploads the texture if needed, derives an erase size from the stroke width and
 * the texture-to-bounds scale, erases the CPU bitmap through RenderEngine, and pushes the result
 * back into the same Texture. A bitmap whose long side exceeds 4096 is shrunk before erasing and
 * scaled back afterwards. onPrepare must succeed first, because onRun divides by outBound and
 * reads path without checking them again.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.task;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.oplus.aiunit.vision.CachedBitmapCreator;
import com.oplus.aiunit.vision.EraseBitmapCreator;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.loader.UpdateTextureTask;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.List;
import java.util.Locale;

/**
 * 消除笔涂抹.
 **/
public class MagicEraserJob implements GLESLoader.GLJob<Texture> {
    private static final String TAG = "MagicEraserJob";

    /**
     * Uploaded if its content is not valid, then checked for a backup id, and finally given the
     * erased bitmap; onRun returns this same instance on success.
     */
    public Texture texture;

    /**
     * Source image for erasing; onRun may replace this field with a resized copy, so callers
     * should read it after the run rather than keep the original reference.
     */
    public Bitmap bitmap;

    public EliminatePath path;

    /**
     * Copy of the path's drawing bounds taken in onPrepare. Its width and height are divisors in
     * onRun, which is why onPrepare rejects empty bounds.
     */
    public RectF outBound = new RectF();

    public MagicEraserJob(Texture texture, Bitmap bitmap, EliminatePath path) {
        this.texture = texture;
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext glJobContext) {
        // Returns true only when all three inputs are set, the path has at least one point and its
        // drawing bound is non-empty; on false, outBound keeps its previous value.
        boolean ret = false;

        if (texture != null && bitmap != null && path != null) {
            List<PointF> points = path.getPoints();
            RectF rectOut = path.getDrawingOutBound();
            if (points != null && !points.isEmpty() && rectOut != null && !rectOut.isEmpty()) {
                outBound.set(rectOut);
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public boolean onRelease() {
        // Writes a timing log line only when the texture has been changed; the method returns
        // false in every case.
        if (this.texture.isTextureChanged()) {
            StringBuilder trace = LogTextBuilderUtils.newLogBuilder("onRelease, time: ");
            LogFormatUtils.logTimedMessage(
                    System.currentTimeMillis(), trace, MagicEraserJob.TAG);
        }
        return false;
    }

    @Override
    public Texture onRun(GLESLoader.GLJobContext glJobContext) {
        if (glJobContext == null || glJobContext.isCancelled()) {
            GLog.d(TAG, "onRun, cancelled!");
            return null;
        }

        GLES20Canvas gLCanvas = glJobContext.getGLCanvas();
        if (gLCanvas == null) {
            GLog.w(TAG, "onRun, canvas is null!");
            return null;
        }

        long time = System.currentTimeMillis();

        if (!this.texture.isContentValid()) {
            // Upload the bitmap to the texture
            GTrace.traceBegin("RenderJob.upload");
            this.texture.upload(gLCanvas);
            GTrace.traceEnd();
        }

        // A backup id of 0 means no GL texture exists for the input even after the upload, so
        // there is nothing to erase from.
        int id = this.texture.getBackupId();
        if (id == 0) {
            GLog.w(TAG, "onRun, Texture Id is invalid!");
            return null;
        }
        int outputId = this.texture.getId();
        int width = this.texture.getWidth();
        int height = this.texture.getHeight();

        // Before the texture has been changed, a new texture of the same size is generated and
        // filled from the backup, so outputId differs from id; after a change, the texture's
        // current id is the output.
        if (!this.texture.isTextureChanged()) {
            outputId = GLES20Canvas.genTexture(width, height);
            if (outputId == 0) {
                GLog.w(TAG, "onRun, genTexture id is invalid!");
                return null;
            }
            GLES20Canvas.copyTexture(id, outputId, width, height);
            GLES20.glDeleteTextures(1, new int[]{outputId}, 0);
            GLog.d(TAG, String.format(Locale.ENGLISH, "onRun, create outputId: %d, "
                    + "width: %d, height: %d", outputId, width, height));
        }

        // Input and output ids must differ; if they are equal, the job stops rather than erasing
        // with its own source as the target.
        if (id == outputId) {
            GLog.w(TAG, "onRun, input texture equal output texture!");
            return null;
        }

        GTrace.traceBegin("RenderJob.effect");
        // Erase size is strokeWidth × the smaller of the two texture/bounds scales × 0.6, with a
        // floor of 0.03. Example: a 2000×1500 texture with 1000×1000 bounds and stroke 20 gives
        // scales 2 and 1.5, so the size is 20 × 1.5 × 0.6 = 18.
        final float scaleFactor = 0.6f;
        int strokeWidth = path.getSize().getStrokeWidth();
        float widthScale = (float) this.texture.getWidth() / outBound.width();
        float heightScale = (float) this.texture.getHeight() / outBound.height();
        float eliminationSize = Math.max(strokeWidth * Math.min(widthScale, heightScale)
                * scaleFactor, 0.03f);

        // 长边超过4096时先缩小再消除, 消除后恢复原长边
        int long_side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int new_long_side = long_side;
        Bitmap outputBitmap = bitmap;
        // Example: a 6000×3000 bitmap is resized to a long side of 4096 before erasing and scaled
        // back to 6000 below; a bitmap at or under 4096 is erased in place.
        if (long_side > 4096) {
            outputBitmap = BitmapUtils.resizeByLongSide(this.bitmap,
                            new EraseBitmapCreator(this), 4096, false, false);
            new_long_side = 4096;
        }

        RenderEngine.magicEraserOneTime(outputBitmap, this.path, eliminationSize);

        // Runs only when the image was shrunk. The shrunk copy goes back to BitmapPools unless the
        // resize returned that same object.
        if (new_long_side != long_side) {
            this.bitmap = BitmapUtils.resizeByLongSide(outputBitmap,
                    new CachedBitmapCreator(this), long_side, true, false);
            if (this.bitmap != outputBitmap) {
                BitmapPools.recycle(outputBitmap);
            }
        }

        // Must run before updateBitmap and the upload task, because it may replace this.bitmap
        // with a copy that fits the texture.
        createAFitTextureEraseBitmap(this.texture, this.bitmap);
        this.texture.updateBitmap(this.bitmap);

        // Runs the upload inline with the same job context, so the texture is refreshed on this GL
        // thread before the method returns.
        UpdateTextureTask updateTextureTask = new UpdateTextureTask(this.texture, this.bitmap);
        updateTextureTask.onRun(glJobContext);
        GTrace.traceEnd();

        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, String.format(Locale.ENGLISH,
                    "onRun, id: %d, outputId: %d, width: %d, height: %d, path.radius: %f, "
                            + " job: %s, time: %s",
                    id, outputId, width, height, eliminationSize, this,
                    GLog.getTime(time)));
        }
        return this.texture;
    }

    /**
     * 创建一个适应Texture的消除虚影图
     * @param toTexture 当前的纹理
     * @param bitmap 消除虚影图
     */
    private void createAFitTextureEraseBitmap(Texture toTexture, Bitmap bitmap) {
        // With either argument null, it logs the problem and leaves this.bitmap unchanged.
        if (toTexture == null || bitmap == null) {
            GLog.e(TAG, 3,
                    "createAFitTextureEraseBitmap, bitmap or texture is null."
            );
            return;
        }

        int textureWidth = toTexture.getWidth();
        int textureHeight = toTexture.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        final int range = 2;
        // Scales down only when the bitmap is larger than the texture in both width and height; if
        // either side fits, nothing changes. The factor comes from ImageUtils.scaleImage with a
        // range of 2, and the scaled copy replaces this.bitmap.
        if (textureWidth < bitmapWidth && textureHeight < bitmapHeight) {
            float scale = ImageUtils.scaleImage(
                    bitmapWidth, bitmapHeight, textureWidth, textureHeight, range);
            int newWidth = (int) (bitmapWidth * scale);
            int newHeight = (int) (bitmapHeight * scale);
            GLog.w(TAG, String.format(Locale.ENGLISH,
                    "[onRun] bitmap is too large for canvas to upload, resize "
                            + "from (%d, %d) to (%d, %d)",
                    textureWidth, textureHeight,
                    newWidth, newHeight));
            this.bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
    }
}
