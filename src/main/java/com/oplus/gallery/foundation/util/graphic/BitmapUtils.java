package com.oplus.gallery.foundation.util.graphic;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.display.ColorModelManager;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

import okio.Okio;
import okio.Source;

/**
 * Wrapped methods or constants for convenient bitmap handling.
 */
public class BitmapUtils {

    public static final String COLOR_SPACE_UNKNOWN = "Unknown";
    public static final int DEFAULT_JPEG_QUALITY = 100;
    public static final int HIGH_JPEG_QUALITY = 100;
    public static final int LOW_JPEG_QUALITY = 90;
    public static final int PER_PIXEL_SIZE_ALPHA = 1;
    public static final int PER_PIXEL_SIZE_ARGB = 4;
    public static final long UNCONSTRAINED = -1L;

    private static final String TAG = "BitmapUtils";

    /**
     * Creates a bitmap of the expected size with the config of the source bitmap, trying the bitmapCreator first.
     * The new bitmap takes the source's color space when wide color gamut is open, otherwise sRGB.
     *
     * @param bitmap         the source bitmap whose config and color space are used
     * @param bitmapCreator  an interface definition for creating bitmap, may be null
     * @param expectWidth    the expect bitmap's width
     * @param expectHeight   the expect bitmap's height
     */
    public static Bitmap createBitmapMatchingColorSpace(Bitmap bitmap, BitmapCreator bitmapCreator, int expectWidth,
                                                        int expectHeight) {
        Bitmap newBitmap = null;
        // The creator is tried first. A null result from it falls back to a plain allocation
        // below.
        if (bitmapCreator != null) {
            // getConfig() returns null for configs outside the public enum, and ARGB_8888 stands
            // in then.
            Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
            newBitmap = bitmapCreator.create(expectWidth, expectHeight, config);
        }
        if (newBitmap == null) {
            Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
            newBitmap = Bitmap.createBitmap(expectWidth, expectHeight, config);
        }

        // ALPHA_8 carries no colour space, so colour handling is skipped.
        if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
            return newBitmap;
        }

        // If bitmap's colorSpace is null or colorSpace name is Unknown, set colorSpace as sRGB
        if (bitmap.getColorSpace() == null || bitmap.getColorSpace().getName().equals(COLOR_SPACE_UNKNOWN)) {
            // This assigns sRGB to the caller's source bitmap itself, not only to the returned
            // one.
            bitmap.setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        }

        // Keep the source color space only when wide color gamut is open, otherwise use sRGB
        ColorSpace colorSpace = bitmap.getColorSpace();
        // Even here, trySetBitmapColorSpace only applies the space if its component ranges are
        // compatible with the new bitmap's current ones. Otherwise it just logs.
        if (colorSpace != null && !colorSpace.getName().equals(COLOR_SPACE_UNKNOWN)
                && ColorModelManager.INSTANCE.isWideColorGamutOpen()) {
            BitmapUtils.trySetBitmapColorSpace(newBitmap, colorSpace, "createBitmap");
        } else {
            BitmapUtils.trySetBitmapColorSpace(newBitmap, ColorSpace.get(ColorSpace.Named.SRGB), "createBitmap");
        }
        return newBitmap;
    }

    /**
     * Draw src bitmap onto dest bitmap.
     *
     * @param src       src bitmap
     * @param dest      dest bitmap
     * @param isScreenSize
     *                  {@code true},    src bitmap is stretched to fill dest bitmap;
     *                  {@code false},   src bitmap is scaled keeping its aspect ratio to cover dest bitmap,
     *                                   centered.
     * @return the baked bitmap.
     */
    public static Bitmap bakeBitmap(Bitmap src, Bitmap dest, boolean isScreenSize) {
        // Canvas needs a mutable bitmap, so an immutable or recycled dest is rejected up front.
        if (src == null || dest == null || !dest.isMutable() || dest.isRecycled()) {
            return null;
        }
        Canvas canvas = new Canvas(dest);
        Matrix matrix = new Matrix();
        float srcWidth = src.getWidth();
        float srcHeight = src.getHeight();
        float destWidth = dest.getWidth();
        float destHeight = dest.getHeight();
        if (isScreenSize) {
            // Width and height scale independently, so the aspect ratio is not kept.
            matrix.setScale(destWidth / srcWidth, destHeight / srcHeight);
        } else {
            float scale;
            // A source relatively wider than dest is fitted by height and overflows left and
            // right. For src 400x200 and dest 100x100 the ratio is 2 > 1 and scale is 0.5. The
            // image is drawn 200x100 with dx -50 and dy 0, so the sides are cut off.
            if ((srcWidth / srcHeight) > (destWidth / destHeight)) {
                scale = destHeight / srcHeight;
            } else {
                scale = destWidth / srcWidth;
            }
            float dx = (destWidth - (scale * srcWidth)) * 0.5f;
            float dy = (destHeight - (scale * srcHeight)) * 0.5f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }

        // The draw filter is set only when scaling happens. The paint below carries the same flags
        // either way.
        if ((srcWidth != destWidth) || (srcHeight != destHeight)) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        canvas.drawBitmap(src, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    /**
     * Converts byte ByteBuffer to a Bitmap, flipping the rows vertically.
     *
     * @param pixelData  byte byteBuffer
     * @param width      bitmap width
     * @param height     bitmap height
     * @param channelNum channel num
     * @return converted bitmap
     */
    public static Bitmap byteBufferToBitmap(ByteBuffer pixelData, int width, int height,
                                            int channelNum) {
        if (pixelData == null || width <= 0 || height <= 0) {
            GLog.d(TAG, "[byteBufferToBitmap], input parameter error!");
            return null;
        }
        // The buffer must hold exactly 4 bytes per pixel, whatever channelNum says. For 100x50
        // that is 20000 bytes, or null is returned.
        byte[] downByteArray = new byte[width * height * 4];
        // array() needs an accessible backing array, and it reads from index 0 regardless of the
        // buffer's position.
        byte[] byteArray = pixelData.array();
        if (byteArray.length != width * height * 4) {
            GLog.w(TAG, "[byteBufferToBitmap], byteArray length not equal!");
            return null;
        }
        GLog.d(TAG, "[byteBufferToBitmap], Channel number is: " + PER_PIXEL_SIZE_ARGB);
        for (int i = 0; i < height; i++) {
            // Row i lands at row height - 1 - i. With height 3, row 0 goes to row 2 and row 2 to
            // row 0.
            System.arraycopy(byteArray, i * width * 4, downByteArray, (height - i - 1) * width * 4, width * 4);
        }
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (resultBitmap == null) {
            return null;
        }
        ByteBuffer resultBuffer = ByteBuffer.wrap(downByteArray);
        // The bytes are copied as raw pixel data in the bitmap's own layout, without any colour
        // conversion.
        resultBitmap.copyPixelsFromBuffer(resultBuffer);
        return resultBitmap;
    }

    /**
     * Calculate central crop rect.
     *
     * @param srcWidth  source image width.
     * @param srcHeight source image height.
     * @param dstWidth  crop rect width.
     * @param dstHeight crop rect height.
     * @return {@link Rect} the cropping area region.
     */
    @NonNull
    public static Rect calculateCropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        Rect cropRegion;
        float sourceRatio = srcWidth / (float) srcHeight;
        float dstRatio = dstWidth / (float) dstHeight;

        if (sourceRatio > dstRatio) {
            /*
             * |---------------|
             * |      |        |
             * |------|        |
             * |           |   |
             * |           |   |
             * |------|--------|
             */
            int newDstWidth = (int) (srcHeight * dstRatio);
            // Half of the surplus width is cut from each side. Src 400x200 with dst 100x100 gives
            // newDstWidth 200 and pleurodiral 100, so the rect is (100, 0, 300, 200). An odd
            // surplus leaves the extra pixel inside the rect.
            int pleurodiral = (srcWidth - newDstWidth) / 2;
            cropRegion = new Rect(pleurodiral, 0, srcWidth - pleurodiral, srcHeight);
        } else {
            /*
             * |----------------|
             * |----------------|
             * |      |         |
             * |------|         |
             * |           |    |
             * |           |    |
             * |------|---------|
             * |----------------|
             * |----------------|
             */
            int newDstHeight = (int) (srcWidth / dstRatio);
            // Src 200x400 with dst 100x100 gives newDstHeight 200 and pleurodiral 100, so the rect
            // is (0, 100, 200, 300).
            int pleurodiral = (srcHeight - newDstHeight) / 2;
            cropRegion = new Rect(0, pleurodiral, srcWidth, srcHeight - pleurodiral);
        }

        return cropRegion;
    }

    /**
     * Clamps the bitmap with the given region: the edge pixels of the region are stretched to the bitmap borders.
     *
     * @param bmp      the bitmap to be clamped
     * @param leftPx   left of the region
     * @param topPx    top of the region
     * @param rightPx  right of the region
     * @param bottomPx bottom of the region
     */
    public static Bitmap clampBitmap(Bitmap bmp, int leftPx, int topPx, int rightPx, int bottomPx) {
        if (bmp == null || bmp.isRecycled()) {
            return bmp;
        }

        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();

        int width = rightPx - leftPx;
        int height = bottomPx - topPx;
        // Returns the bitmap unchanged for an empty region, or when the region's size equals the
        // bitmap's. Only the size is compared, not the position.
        if (leftPx >= rightPx || topPx >= bottomPx || (bitmapWidth == width && bitmapHeight == height)) {
            return bmp;
        }

        Canvas canvas = new Canvas(bmp);
        Rect src = new Rect();
        RectF dst = new RectF();

        // left
        if (leftPx > 0) {
            src.set(leftPx, topPx, leftPx + 1, bottomPx);
            dst.set(0, topPx, leftPx, bottomPx);
            canvas.drawBitmap(bmp, src, dst, null);
        }
        // right
        if (rightPx < bitmapWidth) {
            src.set(rightPx - 1, topPx, rightPx, bottomPx);
            dst.set(rightPx, topPx, bitmapWidth, bottomPx);
            canvas.drawBitmap(bmp, src, dst, null);
        }
        // top
        if (topPx > 0) {
            src.set(leftPx, topPx, rightPx, topPx + 1);
            dst.set(leftPx, 0, rightPx, topPx);
            canvas.drawBitmap(bmp, src, dst, null);
        }
        // bottom
        if (bottomPx < bitmapHeight) {
            src.set(leftPx, bottomPx - 1, rightPx, bottomPx);
            dst.set(leftPx, bottomPx, rightPx, bitmapHeight);
            canvas.drawBitmap(bmp, src, dst, null);
        }

        return bmp;
    }

    /**
     * Returns a JPEG byte array with specified image {@link Bitmap}, using high quality.
     * Larger quality values result in higher quality but larger file size.
     *
     * @param bitmap the bitmap to be compressed to byte array
     * @return the compressed byte array, if error happen, returns an empty byte[].
     */
    @Deprecated
    public static byte[] compressToBytes(Bitmap bitmap) {
        return compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, HIGH_JPEG_QUALITY);
    }

    /**
     * Returns a JPEG byte array with specified image {@link Bitmap}, using low quality.
     * Larger quality values result in higher quality but larger file size.
     *
     * @param bitmap the bitmap to be compressed to byte array
     * @return the compressed byte array, if error happen, returns an empty byte[].
     */
    @Deprecated
    public static byte[] compressLowQualityToBytes(Bitmap bitmap) {
        return compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, LOW_JPEG_QUALITY);
    }

    /**
     * Returns a byte array with specified image {@link Bitmap}.
     * If error happen or the input is invalid, returns an empty byte[].
     * @param bitmap the bitmap to be compressed
     * @param format the compress format
     * @param quality the compress quality, from 0 to 100
     * @return the compressed data byte array
     */
    @Deprecated
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // Quality outside 0..100 returns an empty array without compressing.
        if (bitmap == null || format == null || quality < 0 || quality > 100) {
            return new byte[0];
        }
        // 64 KiB is only the initial capacity, and the stream grows as needed.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(64 * 1024)) {
            bitmap.compress(format, quality, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            GLog.w(TAG, "compressToBytes error", e);
        }
        return new byte[0];
    }

    /**
     * Binary searches the highest imageFormat quality whose compressed size does not exceed the given byte size,
     * to a precision of the given quality difference. Returns {@link #HIGH_JPEG_QUALITY} if the bitmap is
     * already small enough, the input is invalid or an error happens.
     */
    public static int computeBitmapQualityWithinSize(Bitmap bitmap, Bitmap.CompressFormat imageFormat,
                                                     long maxCompressedSizeBytes, int maxQualityDiff) {
        if (bitmap == null || imageFormat == null || maxCompressedSizeBytes < 0 || maxQualityDiff <= 0) {
            return BitmapUtils.HIGH_JPEG_QUALITY;
        }

        // Minimum acceptable quality
        final int minQuality = 5;

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(64 * 1024)) {

            bitmap.compress(imageFormat, BitmapUtils.HIGH_JPEG_QUALITY, bos);

            byte[] highQualityData = bos.toByteArray();
            // Output strictly under the limit keeps full quality with one compression. Output
            // equal to the limit still goes through the search.
            if (highQualityData.length < maxCompressedSizeBytes) {
                return BitmapUtils.HIGH_JPEG_QUALITY;
            }

            int high = BitmapUtils.HIGH_JPEG_QUALITY;
            int low = minQuality;
            // Binary search between 5 and 100. It stops once high - low drops below
            // maxQualityDiff, so with a diff of 5 it runs about five compressions. Low only moves
            // to qualities whose output fit, so the result is either 5 or a measured fitting
            // quality.
            for (int quality = (high + low) / 2; high - low >= maxQualityDiff; quality = (high + low) / 2) {
                // Reuses one buffer for every trial compression, so only the current attempt's
                // bytes are measured.
                bos.reset();
                bitmap.compress(imageFormat, quality, bos);
                byte[] data = bos.toByteArray();
                if (data.length > maxCompressedSizeBytes) {
                    high = quality;
                } else {
                    low = quality;
                }
            }
            return low;
        } catch (Exception e) {
            GLog.w(TAG, "computeBitmapQualityWithinSize error", e);
        }
        return BitmapUtils.HIGH_JPEG_QUALITY;
    }

    /**
     * Copies the given source bitmap into a mutable bitmap with the same config.
     *
     * @param  src  The source bitmap to be copied.
     * @return A copy of the given a source bitmap.
     */
    public static Bitmap copyBitmap(Bitmap src) {
        return copyBitmap(src, null);
    }

    /**
     * Copies the given source bitmap into a mutable bitmap.
     *
     * @param src       src bitmap to be copied.
     * @param config    bitmap config.
     * @return A copy of the given source bitmap.
     */
    public static Bitmap copyBitmap(Bitmap src, Bitmap.Config config) {
        return copyBitmap(src, config, false);
    }

    /**
     * Copies the given source bitmap into a mutable bitmap.
     *
     * @param srcBitmap     src bitmap to be copied.
     * @param imgConfig     bitmap config, if null the config of the source is used.
     * @param recycleSrc    if true, recycle the src bitmap.
     * @return A copy of the given source bitmap.
     */
    public static Bitmap copyBitmap(Bitmap srcBitmap, Bitmap.Config imgConfig, boolean recycleSrc) {
        if (srcBitmap == null) {
            GLog.e(TAG, "[copyBitmap] copy bitmap error, cause src is null!");
            return null;
        } else if (srcBitmap.isRecycled()) {
            GLog.e(TAG, "[copyBitmap] copy bitmap error, cause src has bean recycled!");
            return null;
        }

        Bitmap destBitmap;
        if (imgConfig == null) {
            // copy(..., true) gives a mutable result, and it can return null when the conversion
            // is unsupported.
            destBitmap = srcBitmap.getConfig() == null ? srcBitmap.copy(Bitmap.Config.ARGB_8888, true) :
                    srcBitmap.copy(srcBitmap.getConfig(), true);
        } else {
            destBitmap = srcBitmap.copy(imgConfig, true);
        }

        // The source is recycled whether or not the copy succeeded.
        if (recycleSrc) {
            recycleSilently(srcBitmap);
        }
        return destBitmap;
    }

    /**
     * Copy src bitmap to target bitmap.
     *
     * @param src    source bitmap.
     * @param rectIn source bitmap regions to be copied.
     * @param dst    target bitmap.
     * @param rectOut target bitmap regions to copy.
     */
    public static boolean copyBitmapTo(Bitmap src, Rect rectIn, Bitmap dst, Rect rectOut) {
        if (src == null || dst == null ||
                rectIn == null || rectOut == null ||
                src.isRecycled() || dst.isRecycled()) {
            return false;
        }
        if (!dst.isMutable()) {
            return false;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0 ||
                rectIn.left < 0 || rectIn.top < 0 ||
                rectIn.right > srcWidth || rectIn.bottom > srcHeight) {
            return false;
        }

        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();
        if (dstWidth <= 0 || dstHeight <= 0 ||
                rectOut.left < 0 || rectOut.top < 0 ||
                rectOut.right > dstWidth || rectOut.bottom > dstHeight) {
            return false;
        }

        // dest takes the source's colour space, or sRGB when it has none or it is Unknown.
        ColorSpace srcColorSpace = src.getColorSpace();
        if (srcColorSpace == null || srcColorSpace.getName().equals(COLOR_SPACE_UNKNOWN)) {
            trySetBitmapColorSpace(dst, ColorSpace.get(ColorSpace.Named.SRGB), "copyBitmapTo");
        } else {
            trySetBitmapColorSpace(dst, srcColorSpace, "copyBitmapTo");
        }

        dst.setDensity(src.getDensity());
        dst.setHasAlpha(src.hasAlpha());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(dst);
        // Differing rect sizes scale the region, and the filter flag smooths that.
        canvas.drawBitmap(src, rectIn, rectOut, paint);
        // Detaches dst from the canvas once drawing is done.
        canvas.setBitmap(null);
        if (GProperty.DEBUG) {
            GLog.d(TAG, "[copyBitmapTo] success, srcRect(" + rectIn + "), dstRect(" + rectOut + ")");
        }
        return true;
    }

    /**
     *  Copy src bitmap to target bitmap, the target bitmap is reconfigured to the src bitmap size if they differ.
     *
     * @param srcBitmap source bitmap.
     * @param destBitmap target bitmap.
     */
    public static boolean copyBitmapTo(Bitmap srcBitmap, Bitmap destBitmap) {
        if (srcBitmap == null || destBitmap == null ||
                srcBitmap.isRecycled() || destBitmap.isRecycled()) {
            return false;
        }

        if (!destBitmap.isMutable()) {
            return false;
        }

        // reconfigure needs the existing allocation to hold the new size, so a source needing more
        // bytes is rejected before it is tried.
        if (srcBitmap.getByteCount() > destBitmap.getAllocationByteCount()) {
            return false;
        }

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        if (srcWidth > 0 && srcHeight > 0) {
            int destWidth = destBitmap.getWidth();
            int destHeight = destBitmap.getHeight();
            if (srcWidth != destWidth || srcHeight != destHeight) {
                // Also switches dest to the source's config, and the byte-count check above covers
                // that.
                destBitmap.reconfigure(srcWidth, srcHeight, srcBitmap.getConfig());
            }
            Rect rectIn = new Rect(0, 0, srcWidth, srcHeight);
            Rect rectOut = new Rect(0, 0, srcWidth, srcHeight);
            return copyBitmapTo(srcBitmap, rectIn, destBitmap, rectOut);
        }
        return false;
    }

    /**
     * A wrapper implement for {@link Bitmap#createBitmap(int, int, Bitmap.Config)}, but it can catch the OutOfMemory
     * error when create bitmap. It will re-request bitmap memory after the OOM exception.
     */
    public static Bitmap createBitmapWithErrorCatchRetry(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError ex) {
            System.gc();
            System.runFinalization();
        }
        // A second attempt follows the collection. Null is returned when both attempts fail.
        if (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError ex) {
                System.gc();
                System.runFinalization();
            }
        }
        return bitmap;
    }

    /**
     * {@link Bitmap#createScaledBitmap(Bitmap, int, int, boolean)}.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        if (src == null || src.isRecycled()) {
            GLog.e(TAG, 5, "[createScaledBitmap] bitmap is null or recycled");
            return null;
        }
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
    }

    /**
     * Crops the given region out of the bitmap; the region is first clamped to the bitmap bounds.
     *
     * @param bitmap    source bitmap.
     * @param rect      crop rect.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        if (rect == null) {
            GLog.e(TAG, "[cropBitmap] can't crop bitmap because rectF can't be null");
            return null;
        }
        if (bitmap == null) {
            GLog.e(TAG, "[cropBitmap] can't crop bitmap because srcBitmap is null");
            return null;
        }
        // Clamps the caller's Rect in place. On a 400x300 bitmap, (-10, 5, 500, 50) becomes (0, 5,
        // 400, 50).
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.right > bitmap.getWidth()) {
            rect.right = bitmap.getWidth();
        }
        if (rect.bottom > bitmap.getHeight()) {
            rect.bottom = bitmap.getHeight();
        }
        try {
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        } catch (IllegalArgumentException e) {
            GLog.e(TAG, "[cropBitmap] crop bitmap fail, bitmapWidth:" + bitmap.getWidth()
                    + ", bitmapHeight:" + bitmap.getHeight()
                    + ", rect:" + rect.toShortString(), e);
            return null;
        }
    }

    /**
     * Drawable to bitmap.
     *
     * @param drawable to be converted.
     * @param colorSpace color space of the result, may be null.
     * @return the converted bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, ColorSpace colorSpace) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = null;
        // Drawables without an intrinsic size report -1 and give null.
        if (width > 0 && height > 0) {
            // Opaque drawables use RGB_565 at 2 bytes per pixel instead of 4.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, height, config);
            if (colorSpace != null) {
                bitmap.setColorSpace(colorSpace);
            }
            Canvas canvas = new Canvas(bitmap);
            // This changes the caller's drawable bounds.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Calculates the largest rectangle inside the image with the aspect ratio of the given rectangle, centered on
     * it as far as possible. Without a given rectangle, the centered square is returned.
     *
     * @param width the width of source image data.
     * @param height the height of source image data.
     * @param cropRect the given rectangle
     * @return the calculated rectangle for the image.
     */
    @NonNull
    public static Rect enlargeCropRect(final int width, final int height, Rect cropRect) {
        if (cropRect == null) {
            Rect rect;
            if (width > height) {
                // Without a rect, the centred square of the short side is used. 400x300 gives
                // pleurodiral 50 and the rect (50, 0, 350, 300).
                int pleurodiral = (width - height) / 2;
                rect = new Rect(pleurodiral, 0, pleurodiral + height, height);
            } else if (width < height) {
                int pleurodiral = (height - width) / 2;
                rect = new Rect(0, pleurodiral, width, pleurodiral + width);
            } else {
                rect = new Rect(0, 0, width, height);
            }
            return rect;
        } else {
            int rectWidth = cropRect.width();
            int rectHeight = cropRect.height();
            int newWidth = width;
            // Tries the full image width first and falls back to the full height if that is too
            // tall. Image 400x300 with a 100x100 rect centred at (300, 150) gives newHeight 400,
            // which becomes 300 by 300.
            int newHeight = width * rectHeight / rectWidth;
            if (newHeight > height) {
                newHeight = height;
                newWidth = rectWidth * height / rectHeight;
            }
            // Centres on the given rect but clamps inside the image. In the example above, left
            // becomes min(max(0, 150), 100) = 100, so the result is (100, 0, 400, 300).
            int newLeft = Math.min(Math.max(0, cropRect.centerX() - (newWidth / 2)), width - newWidth);
            int newTop = Math.min(Math.max(0, cropRect.centerY() - (newHeight / 2)), height - newHeight);
            return new Rect(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
        }
    }

    /**
     * Flip bitmap horizontally.
     *
     * @param srcBitmap   source bitmap.
     * @param recycleOrig recycle bitmap
     * @return new bitmap
     */
    public static Bitmap flipBitmapHorizontally(Bitmap srcBitmap, Boolean recycleOrig) {
        long startTime = System.currentTimeMillis();
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        if (width <= 0 || height <= 0) {
            GLog.w(TAG, "<flipBitmapHorizontally> srcBitmap size is wrong! return origin!");
            return srcBitmap;
        }
        Matrix matrix = new Matrix();
        // Mirrors x about the vertical centre line.
        matrix.setScale(-1, 1, width / 2f, height / 2f);
        Bitmap newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
        // recycleOrig is unboxed, so it must not be null.
        if (recycleOrig) {
            srcBitmap.recycle();
        }
        GLog.d(TAG, "<flipBitmapHorizontally> costTime=" + (System.currentTimeMillis() - startTime));
        return newBitmap;
    }

    /**
     * get file contents of an asset.
     *
     * @param context   The context used to get resource.
     * @param path      The path of the file to get.
     * @return byte array of file.
     */
    public static byte[] getFileContent(Context context, String path) {
        byte[] bytes = null;
        InputStream inputStream = null;
        Source source = null;
        try {
            // Returns null when the asset can't be opened or read.
            inputStream = context.getAssets().open(path);
            source = Okio.source(inputStream);
            bytes = Okio.buffer(source).readByteArray();
        } catch (Exception e) {
            GLog.e(TAG, "getFileContent, e:", e);
        } finally {
            IOUtils.closeQuietly(source);
            IOUtils.closeQuietly(inputStream);
        }
        return bytes;
    }

    /**
     * get image size by URI.
     *
     * @param context the context
     * @param uri     the uri to get image
     * @return the image size
     */
    public static Size getImageSize(Context context, Uri uri) {
        Size imageSize = null;
        ContentResolver resolver = context.getContentResolver();
        InputStream inputStream = null;
        try {
            inputStream = resolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixels are allocated. A failed decode leaves outWidth
            // and outHeight at -1 rather than returning null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            imageSize = new Size(options.outWidth, options.outHeight);
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "[getImageDimensions] decodeStream exception", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    GLog.e(TAG, "[getImageDimensions] close error", e);
                }
            }
        }
        return imageSize;
    }

    /**
     * Whether the MIME type is supported for rotation.
     *
     * @param mimeType inputted MIME type
     * @return whether the inputted MIME type supports rotation
     */
    public static boolean isRotationSupported(String mimeType) {
        return MimeTypeUtils.isJpeg(mimeType);
    }

    /**
     * Trys to recycle the specific {@link Bitmap}. If recycled already, do nothing.
     *
     * @param bitmap bitmap to recycle.
     */
    public static void recycleSilently(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * Trys to resize bitmap to fix the specific size and crop the center region of the result.
     *
     * @param src           source bitmap.
     * @param sideLength    side length of the resize crop bitmap.
     * @param recycleSrc    if true, recycle the source bitmap.
     * @return resized bitmap.
     */
    public static Bitmap resizeAndCropCenter(Bitmap src, int sideLength, boolean recycleSrc) {
        return resizeAndCrop(src, sideLength, true, recycleSrc, null, null);
    }

    /**
     * Trys to resize bitmap to fix the specific size and crop the center region of the result.
     *
     * @param src             source bitmap.
     * @param sideLength      side length of the resize crop bitmap.
     * @param isAllowUpScale
     *                        {@code true}    the result short side length will be allowed greater than the crop region.
     *                        {@code false}   the result short side length will be not allowed greater
     *                                        than min(cropWidth, cropHeight, sideLength)
     * @param recycleOrig     if true, recycle the source bitmap
     * @param rect            a hint region, result crop will focus on this region
     * @param bitmapCreator   an interface definition for creating bitmap, may be null
     * @return resized bitmap.
     */
    public static Bitmap resizeAndCrop(Bitmap src, int sideLength, boolean isAllowUpScale, boolean recycleOrig,
                                       Rect rect, BitmapCreator bitmapCreator) {
        if (src == null || src.isRecycled()) {
            GLog.e(TAG, "resizeAndCropCenter, bitmap is null or recycled!");
            return null;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // This returns src itself, so recycleOrig does not apply on this path.
        if (srcWidth == sideLength && srcHeight == sideLength && rect == null) {
            return src;
        }

        Rect cropRegion = BitmapUtils.enlargeCropRect(srcWidth, srcHeight, rect);
        int cropWidth = cropRegion.width();
        int cropHeight = cropRegion.height();

        if (!isAllowUpScale) {
            // Without upscaling, the short side is capped at the crop's short side. A 300x300 crop
            // with sideLength 500 gives 300.
            sideLength = Math.min(sideLength, Math.min(cropWidth, cropHeight));
        }

        int dstWidth = sideLength;
        int dstHeight = sideLength;

        // The short side becomes sideLength and the long side keeps the crop ratio. A 300x150 crop
        // with sideLength 100 gives 200x100.
        if (cropWidth > cropHeight) {
            dstHeight = sideLength;
            dstWidth = cropWidth * sideLength / cropHeight;
        } else if (cropWidth < cropHeight) {
            dstHeight = cropHeight * sideLength / cropWidth;
            dstWidth = sideLength;
        }

        Bitmap target = BitmapUtils.createBitmapMatchingColorSpace(src, bitmapCreator, dstWidth, dstHeight);

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(src, cropRegion, new RectF(0, 0, dstWidth, dstHeight), paint);
        if (recycleOrig) {
            BitmapUtils.recycleSilently(src);
        }

        return target;
    }

    /**
     * Trys to resize bitmap by scale.
     *
     * @param src the source bitmap
     * @param scale the resize scale, 0 < scale <= 1
     * @param recycleSrc if true, recycle the source bitmap
     * @param resizeToStandard if true, set the width-height to multiple of 4 for encoding requirement
     * @return resized bitmap
     */
    public static Bitmap resizeBitmapByScale(Bitmap src, float scale, boolean recycleSrc, boolean resizeToStandard) {
        return resizeBitmapByScale(src, null, scale, recycleSrc, resizeToStandard);
    }

    /**
     * resize bitmap by scale.
     *
     * @param src                 source bitmap
     * @param bitmapCreator       an interface definition for creating bitmap, may be null
     * @param scale               the resize scale, 0 < scale <= 1
     * @param recycleSrc          if true, recycle the source bitmap
     * @param resizeToStandard    if true, set the width-height to multiple of 4 for encoding requirement
     * @return resized bitmap
     */
    public static Bitmap resizeBitmapByScale(
            Bitmap src, BitmapCreator bitmapCreator, float scale, boolean recycleSrc, boolean resizeToStandard) {
        if (src == null || src.isRecycled()) {
            GLog.e(TAG, "resizeBitmapByScale, bitmap is null or recycled!");
            return null;
        }

        // Math.round rounds halves up, so 1001x751 at 0.5 gives 501x376.
        int width = Math.round(src.getWidth() * scale);
        int height = Math.round(src.getHeight() * scale);

        // Returns src itself when rounding leaves the size unchanged, and then recycleSrc is not
        // applied.
        if (width == src.getWidth() && height == src.getHeight()) {
            return src;
        }

        if (resizeToStandard) {
            if (!MathUtil.isAlignedStrideMultipleOf4(width)) {
                width = MathUtil.closestMultipleOfFour(width);
            }
            if (!MathUtil.isAlignedStrideMultipleOf4(height)) {
                height = MathUtil.closestMultipleOfFour(height);
            }
            GLog.i(TAG, "resizeBitmapByScale,start width:" + Math.round(src.getWidth() * scale)
                    + ",height:" + Math.round(src.getHeight() * scale) + ",end width:" + width
                    + ",height:" + height);
        }

        Bitmap dst = BitmapUtils.createBitmapMatchingColorSpace(src, bitmapCreator, width, height);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Fills whatever size the returned bitmap has, since a creator may supply one.
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
                new Rect(0, 0, dst.getWidth(), dst.getHeight()), paint);
        if (recycleSrc) {
            BitmapUtils.recycleSilently(src);
        }

        return dst;
    }

    /**
     * Trys to resize bitmap while keeping the aspect ratio, when the bitmap long side length > maxSide.
     *
     * @param src Source bitmap
     * @param maxSide Max long side length
     * @param recycleSrc If true, recycle the source bitmap
     * @return Resized bitmap
     */
    public static Bitmap resizeByLongSide(Bitmap src, int maxSide, boolean recycleSrc) {
        return resizeByLongSide(src, null, maxSide, false, recycleSrc);
    }

    /**
     * resize bitmap to fix long side size.
     *
     * @param src the source bitmap
     * @param bitmapCreator an interface definition for creating bitmap, may be null
     * @param longSide the long side size
     * @param isAllowUpScale true if need up scaling
     * @param recycleSrc if true, recycle the source bitmap
     * @return the resized bitmap, or the source bitmap if not being resized
     */
    public static Bitmap resizeByLongSide(Bitmap src, BitmapCreator bitmapCreator, int longSide, boolean
            isAllowUpScale, boolean recycleSrc) {
        if (src == null) {
            GLog.w(TAG, "resizeByLongSide, bitmap is null!");
            return null;
        }
        // 4000x3000 with longSide 1000 gives scale 0.25 and a 1000x750 result. Without upscaling,
        // a scale of 1 or more returns src unchanged.
        float scale = (float)longSide / Math.max(src.getWidth(), src.getHeight());
        if ((isAllowUpScale || scale < 1f)) {
            return resizeBitmapByScale(src, bitmapCreator, scale, recycleSrc, false);
        } else {
            return src;
        }
    }

    /**
     * Scales the source bitmap down, keeping the aspect ratio, so that it fits in the given size.
     *
     * @param src           the source bitmap to be resized
     * @param resizeWidth   the maximum width in pixel
     * @param resizeHeight  the maximum height in pixel
     * @param recycleSrc    whether to recycle the source bitmap
     * @return the resized bitmap
     */
    public static Bitmap resizeByLongSide(Bitmap src, int resizeWidth, int resizeHeight, boolean recycleSrc) {
        if (src == null) {
            GLog.w(TAG, "resizeDownBySideLength, bitmap is null!");
            return null;
        }

        float scaleX = (float) resizeWidth / (float) src.getWidth();
        float scaleY = (float) resizeHeight / (float) src.getHeight();
        // The tighter axis wins. 4000x3000 into 1000x1000 gives min(0.25, 0.333) = 0.25.
        float scale = Math.min(scaleX, scaleY);
        if (scale >= 1f) {
            return src;
        } else {
            return resizeBitmapByScale(src, scale, recycleSrc, false);
        }
    }

    /**
     * Resizes the source bitmap so that its short side matches the given size.
     *
     * @param src             the source bitmap to be resized
     * @param bitmapCreator   an interface definition for creating bitmap, may be null
     * @param shortSide       the short side size
     * @param isAllowUpScale  true if need up scaling
     * @param recycleSrc      if true, recycle the source bitmap
     * @return the resized bitmap, or the source bitmap if not being resized
     */
    public static Bitmap resizeByShortSide(Bitmap src, BitmapCreator bitmapCreator, int shortSide,
                                           boolean isAllowUpScale, boolean recycleSrc) {
        if (src == null) {
            GLog.w(TAG, "resizeByShortSide, bitmap is null!");
            return null;
        }
        // 4000x3000 with shortSide 600 gives scale 0.2 and an 800x600 result.
        float scale = (float) shortSide / Math.min(src.getWidth(), src.getHeight());
        if (isAllowUpScale || scale < 1f) {
            return resizeBitmapByScale(src, bitmapCreator, scale, recycleSrc,false);
        } else {
            return src;
        }
    }

    /**
     * Adjust the bitmap size to square if the bitmap width nearly equal to height within the given tolerance.
     *
     * @param src       the source bitmap to be adjusted
     * @param tolerance the tolerance within which width and height are adjusted to the same length
     *
     * @return the resized bitmap
     */
    public static Bitmap reviseSquare(Bitmap src, int tolerance) {
        if (src == null) {
            GLog.w(TAG, "reviseSquare bitmap is null.");
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        if (height == width) {
            return src;
        }
        if (!MathUtil.equalWithinTolerance(height, width, tolerance)) {
            return src;
        }
        // Stretches the short side to the long one, so 1000x998 becomes 1000x1000 when within
        // tolerance.
        return Bitmap.createScaledBitmap(src, Math.max(src.getWidth(), src.getHeight()),
                Math.max(src.getWidth(), src.getHeight()), true);
    }

    /**
     * Rotates the bitmap clockwise with given degree into an ARGB_8888 bitmap.
     *
     * @param srcBitmap to be rotated
     * @param degree  clockwise rotation degree
     * @param recycleOrig if true, recycle the source bitmap
     */
    public static Bitmap rotateBitmap(Bitmap srcBitmap, int degree, boolean recycleOrig) {
        return rotateBitmap(srcBitmap, degree, Bitmap.Config.ARGB_8888, recycleOrig);
    }

    /**
     * Rotates the bitmap clockwise with given degree.
     *
     * @param srcBitmap to be rotated
     * @param degree    clockwise rotation degree
     * @param config    bitmap config
     * @param recycleOrig recycle origin bitmap while specified
     */
    public static Bitmap rotateBitmap(Bitmap srcBitmap, int degree, Bitmap.Config config, boolean recycleOrig) {
        if (srcBitmap == null || degree == 0 || degree == 360) {
            return srcBitmap;
        }
        // Brings negative angles into range, so -90 becomes 270. Angles below -360 stay negative,
        // so -450 becomes -90.
        final int initDegree = ((degree + 360) % 360);
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Matrix m = new Matrix();
        m.setRotate(initDegree, (float) width / 2, (float) height / 2);

        Bitmap targetBitmap = null;
        try {
            if (initDegree == 180) {
                targetBitmap = Bitmap.createBitmap(width, height, config, true);
            } else {
                // Rotating about the source centre leaves that centre at (w/2, h/2). This shift
                // moves it to (h/2, w/2), the centre of the h-by-w target. For 400x300 the shift
                // is (-50, 50).
                float deltaX = (float) height / 2 - (float) width / 2;
                float deltaY = (float) width / 2 - (float) height / 2;
                m.postTranslate(deltaX, deltaY);
                targetBitmap = Bitmap.createBitmap(height, width, config, true);
            }

            if (config != Bitmap.Config.ALPHA_8) {
                ColorSpace colorSpace = srcBitmap.getColorSpace();
                if (colorSpace == null || colorSpace.getName().equals(COLOR_SPACE_UNKNOWN)) {
                    targetBitmap.setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                } else {
                    targetBitmap.setColorSpace(colorSpace);
                }
            } else {
                GLog.d(TAG, "[rotateBitmap] unnecessary to set colorspace because config is alpha8");
            }

            Paint paint = new Paint();
            Canvas canvas = new Canvas(targetBitmap);
            canvas.drawBitmap(srcBitmap, m, paint);
            if (ApiLevelUtil.isAtLeastAndroidU()) {
                // Bitmap gainmaps exist from Android U onwards, so older levels skip this call.
                targetBitmap.setGainmap(srcBitmap.getGainmap());
            }
            // The source is recycled only after the draw succeeded. An IllegalArgumentException
            // skips this.
            if (recycleOrig) {
                srcBitmap.recycle();
            }
        } catch (IllegalArgumentException e) {
            GLog.e(TAG, "[rotateBitmap] rotate bitmap error, bitmap width:" + width + ", height:" + height
                    + ", rotation:" + degree, e);
            BitmapUtils.recycleSilently(targetBitmap);
            targetBitmap = null;
        }

        return targetBitmap;
    }

    /**
     * Bitmap to bytes array with high quality.
     *
     * @param bitmap    bitmap to be converted
     * @param format    {@link Bitmap.CompressFormat}
     * @return the converted byte array data
     */
    @Deprecated
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        return compressToBytes(bitmap, format, HIGH_JPEG_QUALITY);
    }

    /**
     * Scale the source bitmap size, keeping the aspect ratio, to fit in the given size.
     *
     * @param bitmap      the source bitmap to be resized
     * @param maxWidth    the maximum width in pixel
     * @param maxHeight   the maximum height in pixel
     * @return the scaled bitmap, or the source bitmap if it already fits
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = bitmap;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
            float heightRatio = maxHeight * 1.0f / bitmapHeight;
            float widthRatio = maxWidth * 1.0f / bitmapWidth;
            // Truncation can end a pixel short. For example, 4000x3000 into 1000x1000 gives
            // 1000x750.
            float ratio = Math.min(heightRatio, widthRatio);
            newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * ratio),
                    (int) (bitmapHeight * ratio), true);
        }
        return newBitmap;
    }

    /**
     * Bitmap to bytes array.
     *
     * @param src  source bitmap.
     * @param format the compress format.
     * @param maxCompressedSizeBytes the byte size limit after compressed.
     * @param maxQualityDiff the max diff for qualities.
     * @return compressed data byte array.
     */
    public static byte[] compressToBytes(Bitmap src, Bitmap.CompressFormat format, long maxCompressedSizeBytes,
            int maxQualityDiff) {
        int imageQuality = BitmapUtils.computeBitmapQualityWithinSize(
                src, format, maxCompressedSizeBytes, maxQualityDiff);
        return compressToBytes(src, format, imageQuality);
    }

    /**
     * Scale the source bitmap size when it exceeds the given size.
     *
     * @param bitmap  source bitmap.
     * @param width   max width of bitmap.
     * @param height  max height of bitmap.
     * @param scale   scale value.
     * @return the scaled bitmap, or the source bitmap if it is not scaled
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, float scale) {
        // bitmap is dereferenced without a null check here.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (width > 0 && height > 0 && (bitmapWidth > width || bitmapHeight > height)) {
            // These sizes are only logged. The actual scaling below uses the same scale and
            // truncation.
            int newWidth = (int) (bitmapWidth * scale);
            int newHeight = (int) (bitmapHeight * scale);
            GLog.v(TAG, String.format(Locale.ENGLISH,
                    "[scaleBitmap] bitmap is too large for canvas to upload, resize from (%d, %d) to (%d, %d)",
                    bitmapWidth, bitmapHeight, newWidth, newHeight));
            bitmap = scaleBitmap(bitmap, scale, true);
        }
        GLog.v(TAG, "scaleBitmap maxWidth = " + width + "maxHeight = " + height + ",scaledBitmap = " + bitmap);
        return bitmap;
    }

    /**
     * Scale the source bitmap size.
     *
     * @param bitmap      the source bitmap to be resized
     * @param scale       the scale, 0 < scale <= 1
     * @param filter      true if need filter
     * @return the resized bitmap, or the source bitmap if not being resized
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean filter) {
        if (bitmap == null || scale <= 0) {
            return bitmap;
        }

        // A scale small enough to truncate either side to 0 makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), filter);
    }

    /**
     * Scale bitmap to the suggestion size that we wanted.
     *
     * @param bitmap the bitmap that need scale
     * @param dstWidth    destination width
     * @param dstHeight   destination height
     * @param scaleType   the scale type.
     */
    public static Bitmap scaleToSuggestSize(Bitmap bitmap, int dstWidth, int dstHeight, int scaleType) {
        if (bitmap != null) {
            int picWidth = bitmap.getWidth();
            int picHeight = bitmap.getHeight();
            float scale = ImageUtils.scaleImage(picWidth, picHeight, dstWidth, dstHeight, scaleType);
            return scaleBitmap(bitmap, dstWidth, dstHeight, scale);
        }
        return null;
    }

    /**
     * Align the width and height of given bitmap to multiply of four.
     *
     * @param src the given bitmap
     * @return the aligned bitmap
     */
    public static Bitmap strideAligned(Bitmap src) {
        if (src == null) {
            GLog.w(TAG, "strideAligned bitmap is null.");
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        boolean isStandardBitmap = MathUtil.isAlignedStrideMultipleOf4(width)
                && MathUtil.isAlignedStrideMultipleOf4(height);
        if (!isStandardBitmap) {
            width = MathUtil.getAlignedStrideUpToMultipleOf4(src.getWidth());
            height = MathUtil.getAlignedStrideUpToMultipleOf4(src.getHeight());
        }
        // src is returned unchanged unless the aligned size is smaller on some side.
        if (width < src.getWidth() || height < src.getHeight()) {
            return Bitmap.createScaledBitmap(src, width, height, true);
        } else {
            return src;
        }
    }

    /**
     * Trys to set new color space to the specific {@link Bitmap}.
     *
     * @param bitmap        to trys to set new color space.
     * @param newColorSpace new color space.
     * @param caller        the invoker
     */
    public static void trySetBitmapColorSpace(Bitmap bitmap, ColorSpace newColorSpace, String caller) {
        //Whether the target new color space is supported or not
        boolean canSupport = false;
        //Alpha8 does not support setting color space
        if (bitmap != null && newColorSpace != null && !bitmap.isRecycled()
                && bitmap.getConfig() != Bitmap.Config.ALPHA_8) {
            // Bitmap.setColorSpace throws when the new space has a different component count or
            // narrows any component's range. These checks keep that call from throwing.
            ColorSpace currentColorSpace = bitmap.getColorSpace();
            if (currentColorSpace != null
                    && currentColorSpace.getComponentCount() == newColorSpace.getComponentCount()) {
                //If every component's range lies within the new one, then the color space is supported to set
                canSupport = true;
                int componentCount = currentColorSpace.getComponentCount();
                for (int i = 0; i < componentCount; ++i) {
                    if (currentColorSpace.getMinValue(i) < newColorSpace.getMinValue(i)
                            || currentColorSpace.getMaxValue(i) > newColorSpace.getMaxValue(i)) {
                        canSupport = false;
                        break;
                    }
                }
            }
        }
        if (canSupport) {
            bitmap.setColorSpace(newColorSpace);
        } else {
            GLog.w(TAG, caller + ".trySetBitmapColorSpace: the specified newColorSpace can't be set to bitmap");
        }
    }

    /**
     * Calculates the translation that brings the focus position of the content into view: the content is centered
     * when there is no focus, kept at its start or end near the edges, and centered on the focus otherwise.
     *
     * @param contentLength the length of the content
     * @param focus         the focus position in the content
     * @param viewLength    the length of the view
     * @return the translation
     */
    public static float calculateTranslation(int contentLength, float focus, int viewLength) {
        float noTranslation = 0.0F;
        if (focus <= 0.0F) {
            // A focus of zero or below centres the content. Content 1000 in view 400 gives -300,
            // and content 300 in view 400 gives 50.
            return (viewLength - contentLength) / 2.0F;
        }
        float halfView = viewLength / 2.0F;
        // Content position 0 stays in view while focus is within half a view of the start, the end
        // stays in view near the end, and the focus sits at the view centre between. With
        // contentLength 1000 and viewLength 400 (halfView 200): focus 100 gives 0, focus 900 gives
        // -600, and focus 500 gives -300.
        return !(focus <= halfView) ? focus >= contentLength - halfView ? viewLength - contentLength : halfView - focus
                : noTranslation;
    }

    /**
     * Clamps the value to [min, max - 1] when it reaches max.
     */
    public static float clamp(float value, float min, float max) {
        if (value < min) {
            value = min;
        } else if (!(value < max)) {
            // Any value from max upwards becomes max - 1, so clamp(10, 0, 10) is 9. A value such
            // as 9.5 passes through unchanged, and NaN also becomes max - 1.
            value = max - 1.0F;
        }
        return value;
    }

    /**
     * Whether the alpha of the given color is fully opaque.
     */
    public static boolean isOpaque(int color) {
        // The unsigned shift yields alpha as 0..255. For 0xFF000000 it gives 255, where a signed
        // shift would give -1.
        return color >>> 24 == 255;
    }

}
