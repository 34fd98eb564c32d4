package com.oplus.tblplayer.processor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.services.storage.TestStorage;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbl.exoplayer2.GlTextureInfo;
import com.oplus.tbl.exoplayer2.util.Assertions;
import com.oplus.tbl.exoplayer2.util.GlUtil;
import com.oplus.tbl.exoplayer2.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * TextureAndBitmapTool
 *
 * @hide
 */
public class TextureAndBitmapTool {
    private static final String TAG = "TextureAndBitmapTool";

    /**
     * PNG is lossless, so compress ignores this quality value.
     */
    private static final int INT_PNG_IMAGE_QUALITY = 100;

    /**
     * Convert GLTextureInfo to a bitmap by using glReadPixels.
     *
     * @param textureInfo the GLTextureInfo
     * @return the bitmap.
     * @throws GlUtil.GlException gl exception.
     */
    public static Bitmap glTextureInfo2Bitmap(@NonNull GlTextureInfo textureInfo) throws GlUtil.GlException {
        if (textureInfo.texId == -1) {
            Log.e(TAG, "invalid GlTextureInfo input - texture id is unset;");
            return null;
        }

        int fboId;
        if (textureInfo.width <= 0 || textureInfo.height <= 0) {
            Log.e(TAG, LogTextBuilderUtils.newLogBuilder("invalid GlTextureInfo input - width: ")
                    .append(textureInfo.width)
                    .append(", height: ")
                    .append(textureInfo.height).toString());
            return null;
        } else if (textureInfo.fboId == -1) {
            // With no FBO set, an FBO is created for the texture. That path rejects texture ids <=
            // 0, which is stricter than the -1 check above.
            return textureId2Bitmap(textureInfo.texId, textureInfo.width, textureInfo.height);
        } else {
            fboId = textureInfo.fboId;
        }

        // 1. bind framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GlUtil.checkGlError();

        // 2. bind texture to framebuffer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureInfo.texId, 0);
        // This replaces whatever fboId had on color attachment 0. The framebuffer stays bound
        // after the method returns, so later drawing must bind its own target.
        GlUtil.checkGlError();

        // 3. read pixels from framebuffer/texture.
        ByteBuffer pixelByteBuffer = ByteBuffer.allocateDirect(textureInfo.width * textureInfo.height * 4)
                .order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, textureInfo.width, textureInfo.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelByteBuffer);

        // 4. create bitmap and return the bitmap
        Bitmap bitmap = Bitmap.createBitmap(textureInfo.width, textureInfo.height, Bitmap.Config.ARGB_8888);
        ((Buffer) pixelByteBuffer).rewind();
        // The rewind puts the position back to 0 because copyPixelsFromBuffer reads from the
        // current position. The cast to Buffer makes the call bind to Buffer.rewind().
        bitmap.copyPixelsFromBuffer(pixelByteBuffer);

        return bitmap;
    }

    /**
     * Convert GLTextureInfo to a bitmap by using glReadPixels and save it as a PNG file.
     *
     * @param textureInfo the GLTextureInfo.
     * @param outputFileTag the output file tag.
     * @param durationTag   the duration tag.
     * @param outputDir     the output dir
     * @throws GlUtil.GlException gl exception.
     */
    public static void glTextureInfo2PNG(@NonNull GlTextureInfo textureInfo, String outputFileTag, String durationTag,
                                         @Nullable String outputDir) throws GlUtil.GlException {
        // GL errors throw, but invalid input only yields a null bitmap, which maybeSaveBitmap logs
        // and skips.
        maybeSaveBitmap(outputFileTag, durationTag, glTextureInfo2Bitmap(textureInfo), outputDir);
    }

    /**
     * Save the bitmap as a PNG file, and also to test storage when it is available.
     *
     * @param outputFileTag the output file tag.
     * @param durationTag   the duration tag.
     * @param bitmap the bitmap to save
     * @param outputDir     the output dir, or null to use the external cache dir
     */
    private static void maybeSaveBitmap(
            String outputFileTag, String durationTag, @Nullable Bitmap bitmap, @Nullable String outputDir) {
        // A null bitmap here comes from an invalid texture id or size. The conversion has already
        // logged it, so no file is written.
        if (bitmap == null) {
            Log.e(TAG, "invalid input - bitmap is null");
            return;
        }
        // durationTag must be non-null. When it is empty, nothing is added between outputFileTag
        // and .png.
        String outputFilename =
                CommonMathUtils.appendAndToString(
                        LogTextBuilderUtils.newLogBuilder(outputFileTag),
                        durationTag.isEmpty() ? "" : CommonMathUtils.concat("_", durationTag),
                        ".png");

        File outputFile;
        if (outputDir != null) {
            File directory = new File(outputDir);
            // mkdirs runs only when the directory is missing. If it cannot be created, this throws
            // instead of logging and returning.
            Assertions.checkState(
                    directory.exists() || directory.mkdirs(),
                    "Could not create directory to save images: " + outputDir);
            outputFile = new File(outputDir, outputFilename);
        } else {
            outputFile =
                    new File(ApplicationProvider.getApplicationContext().getExternalCacheDir(), outputFilename);
        }

        // A write failure is logged and saving still goes on to test storage. The bitmap is
        // compressed once for each destination.
        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, INT_PNG_IMAGE_QUALITY, outputStream);
            Log.d(TAG, "Saved bitmap to file path: " + outputFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, LogTextBuilderUtils.newLogBuilder("Could not write Bitmap to file path: ")
                    .append(outputFile.getAbsolutePath()).toString(), e);
        }

        try {
            // The lookup is by reflection, so running without test storage fails here. Any
            // failure, including a null stream, is only logged at info and does not undo the file
            // write above.
            Method method = TestStorage.class.getMethod("openOutputFile", String.class);
            try (OutputStream outputStream =
                    Assertions.checkNotNull(
                            (OutputStream) method.invoke(TestStorage.class.getDeclaredConstructor().newInstance(), outputFilename))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, INT_PNG_IMAGE_QUALITY, outputStream);
            }
        } catch (Exception e) {
            Log.i(TAG, "Could not write Bitmap to test storage: " + outputFilename, e);
        }
    }

    /**
     * Convert texture Id to a bitmap by using glReadPixels
     *
     * @param textureId the texture id.
     * @param width  the width of the texture
     * @param height the height of the texture
     * @throws GlUtil.GlException gl exception.
     */
    public static Bitmap textureId2Bitmap(int textureId, int width, int height) throws GlUtil.GlException {
        if (textureId <= 0) {
            Log.e(TAG, "invalid input - texture Id: " + textureId);
            return null;
        } else if (width <= 0 || height <= 0) {
            Log.e(TAG, "invalid input - width: " + width + ", height: " + height);
            return null;
        }

        // 1. bind framebuffer and texture.
        int fboId = GlUtil.createFboForTexture(textureId);

        // 2. read pixels from framebuffer/texture.
        ByteBuffer pixelByteBuffer = ByteBuffer.allocateDirect(width * height * 4)
                .order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelByteBuffer);
        GLES20.glDeleteFramebuffers(1, new int[] {fboId}, 0);

        // 3. create bitmap and return the bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ((Buffer) pixelByteBuffer).rewind();
        bitmap.copyPixelsFromBuffer(pixelByteBuffer);

        return bitmap;
    }

    /**
     * flip bitmap
     *
     * @param bitmap the input bitmap.
     * @return the bitmap
     */
    public static Bitmap flipBitmap(@NonNull Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Mirrors rows top to bottom: row 0 of a 1080-row bitmap becomes row 1079. Width is
        // unchanged.
        matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Convert texture Id to a bitmap by using glReadPixels and save it as a PNG file.
     *
     * @param textureId the texture id.
     * @param width the width of the texture
     * @param height   the height of the texture
     * @param outputFileTag the output file tag
     * @param durationTag   the duration tag
     * @param outputDir     the output dir
     * @throws GlUtil.GlException gl exception.
     */
    public static void textureId2PNG(int textureId, int width, int height, String outputFileTag,
                                     String durationTag, @Nullable String outputDir) throws GlUtil.GlException {
        maybeSaveBitmap(outputFileTag, durationTag, textureId2Bitmap(textureId, width, height), outputDir);
    }
}
