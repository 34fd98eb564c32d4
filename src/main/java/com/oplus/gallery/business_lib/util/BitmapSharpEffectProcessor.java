/*
 * Sharpens a decoded bitmap in place with a 5x5 RenderScript convolution. Loading the class reads
 * three system properties: an on switch, a size limit that defaults to the display width, and a
 * factor that rescales the shared kernel once. init must run before processBitmap, because
 * processing is skipped while no RenderScript context exists. destroy releases that context so
 * that init can create it again. Each call convolves the image into a scratch bitmap and then
 * copies the result back over the input.
 */
package com.oplus.gallery.business_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.BaseObj;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicConvolve5x5;

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

public class BitmapSharpEffectProcessor implements IBitmapEffectProcessor {
    public static final boolean SHARP_IMAGE_SUPPORT;

    private static final String TAG = "BitmapSharpEffectProcessor";

    public static final String MATRIX_FACTOR;
    public static final int limitSize;

    /**
     * Row-major 5x5 kernel that the static block rescales in place once, so every instance shares
     * the altered values. At factor 1.0 the weights sum to about 0.998, so flat areas keep nearly
     * their brightness.
     */
    public static final float[] matrix = {-0.069f, -0.0474f, -0.0285f, -0.0474f, -0.069f, -0.0474f, 0.0420f, 0.1026f, 0.0420f, -0.0474f, -0.0285f, 0.1026f, 0.1884f, 0.1026f, -0.0285f, -0.0474f, 0.0420f, 0.1026f, 0.0420f, -0.0474f, -0.069f, -0.0474f, -0.0285f, -0.0474f, -0.069f};

    public RenderScript renderScript;

    static {
        SHARP_IMAGE_SUPPORT = GallerySystemProperties.getBoolean("gallery.image.sharpen.on", false);
        ScreenUtils screenUtils = ScreenUtils.INSTANCE;
        limitSize = GallerySystemProperties.getInt("gallery.image.sharpen.limit.size", ScreenUtils.getDisplayScreenWidth());
        MATRIX_FACTOR = GallerySystemProperties.get("gallery.image.sharpen.factor", "1.0");
        // scale the kernel by the configured factor, then add 1 to its center
        float factor = 1f;
        try {
            // An unparsable value is logged and the factor stays 1. For example, "2" doubles every
            // weight and makes the center 2 × 0.1884 + 1 = 1.3768.
            factor = Float.valueOf(MATRIX_FACTOR);
        } catch (Exception e) {
            GLog.e(TAG, "MATRIX_FACTOR error: " + e.getMessage());
        }
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] *= factor;
        }
        matrix[matrix.length / 2] += 1;
    }

    /**
     * Releases a RenderScript object, ignores null, and logs a failure instead of throwing, so
     * cleanup in a finally block cannot replace the method's result.
     */
    public final void destroyQuietly(BaseObj baseObj) {
        if (baseObj != null) {
            try {
                baseObj.destroy();
                return;
            } catch (Exception e) {
                GLog.w(TAG, "unable destroy BaseObj", e);
                return;
            }
        }
    }

    @Override
    public void destroy() {
        GLog.d(TAG, "destroy");
        if (this.renderScript != null) {
            this.renderScript.destroy();
            this.renderScript = null;
        }
    }

    @Override
    public void init(Context context) {
        // When the property is off nothing happens, renderScript stays null, and processBitmap
        // returns its input unchanged. A repeated call keeps the existing context.
        if (SHARP_IMAGE_SUPPORT && context != null && this.renderScript == null) {
            StringBuilder sb = new StringBuilder("init, limitSize: ");
            sb.append(limitSize).append(", MATRIX_FACTOR: ").append(MATRIX_FACTOR).append(", matrixMiddleValue: ");
            sb.append(matrix[matrix.length / 2]);
            GLog.i(TAG, sb.toString());
            this.renderScript = RenderScript.create(context);
        }
    }

    @Override
    public Bitmap processBitmap(Bitmap bmp, BitmapPools.IBitmapPool bitmapPool, int imageWidth, int imageHeight) {
        if (bmp == null || bmp.isRecycled() || this.renderScript == null) {
            GLog.e(TAG, "processBitmap params error!");
            return bmp;
        }
        // Both dimensions must exceed the limit. With a limit of 1080, a 4000x1000 image is left
        // as is because its height is not above 1080.
        if (imageWidth <= limitSize || imageHeight <= limitSize) {
            GLog.i(TAG, "processBitmap rejected, imageWidth: " + imageWidth + ", imageHeight: " + imageHeight);
            return bmp;
        }
        // The scratch bitmap must match the input's size and config. The pool is tried first, and
        // a new bitmap is allocated only when it gives none.
        Bitmap buffer = bitmapPool == null ? null : bitmapPool.getBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        if (buffer == null) {
            buffer = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        }
        if (buffer != null) {
            // A pooled bitmap can hold old pixels, so it is cleared before the convolution writes
            // into it.
            buffer.eraseColor(0);
            Allocation inputAllocation = null;
            Allocation outputAllocation = null;
            ScriptIntrinsicConvolve5x5 convolve5x5Script = null;
            try {
                inputAllocation = Allocation.createFromBitmap(this.renderScript, bmp);
                outputAllocation = Allocation.createFromBitmap(this.renderScript, buffer);
                // The intrinsic is created for four 8-bit channels per pixel.
                convolve5x5Script = ScriptIntrinsicConvolve5x5.create(this.renderScript, Element.U8_4(this.renderScript));
                convolve5x5Script.setInput(inputAllocation);
                convolve5x5Script.setCoefficients(matrix);
                convolve5x5Script.forEach(outputAllocation);
                // Copying back keeps the caller's bitmap object. When any step throws, the error
                // is logged and bmp is still returned.
                bmp.eraseColor(0);
                outputAllocation.copyTo(bmp);
            } catch (Exception e) {
                GLog.e(TAG, "convolveBitmap errMsg:", e);
            } finally {
                destroyQuietly(inputAllocation);
                destroyQuietly(outputAllocation);
                destroyQuietly(convolve5x5Script);
            }
        }
        // The scratch bitmap goes back to the pool so the next call can reuse it.
        if (bitmapPool != null) {
            bitmapPool.recycle(buffer);
        }
        return bmp;
    }
}
