package com.oplus.gallery.foundation.util.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.math.MathUtil;

public class ImageUtils {

    // Scale an image to fit in a specific size keeping its aspect ratio
    public static final int SCALE_MODE_FILL = 1;

    // Scale an image to fit in a specific size keeping its aspect ratio
    public static final int SCALE_MODE_INSIDE = 2;

    /**
     * Compute sample size.
     *
     * @param options   use for decode options
     * @param reqWidth  required width
     * @param reqHeight required height
     * @return sample size
     */
    public static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        // Only the larger requested side counts, so the image is held to a square bound of that
        // size.
        int target = Math.max(reqHeight, reqWidth);
        float candidate = 1;
        if (width > target || height > target) {
            // Rounding up keeps the sampled longest side at or below target. For example,
            // 4100x3000 with target 1000 gives ceil(4.1) = 5. The result is not forced to a power
            // of two.
            candidate = (float) Math.max(Math.ceil(Math.max((width / (float) target), (height / (float) target))), 1);
        }
        return (int) candidate;
    }

    /**
     * Advise the best scale for scaling image from sourceWidth:sourceHeight to destWidth:destHeight.
     *
     * @param sourceWidth  source image width
     * @param sourceHeight source image height
     * @param destWidth    destination image width
     * @param destHeight   destination image height
     * @return scale of width or height
     */
    public static float adviseImageScale(int sourceWidth, int sourceHeight, int destWidth, int destHeight) {
        // Takes the better of the straight fit and the fit with the destination turned 90°. For
        // example, 400x300 into 300x400 gives straight 0.75 and rotated 1.0, so it returns 1.0.
        return Math.max(
                Math.min((destWidth / (float) sourceWidth), (destHeight / (float) sourceHeight)),
                Math.min((destWidth / (float) sourceHeight), (destHeight / (float) sourceWidth)));
    }

    /**
     * Advise the sampleSize for scaling image from sourceWidth:sourceHeight to destWidth:destHeight without blurring
     *
     * @param sourceWidth  source image width
     * @param sourceHeight source image height
     * @param destWidth    destination image width
     * @param destHeight   destination image height
     * @param useMinRatio  true to use the smaller of the width and height ratios, false to use the larger one
     * @return sampleSize
     */
    public static int adviseSampleSize(
            int sourceWidth, int sourceHeight, int destWidth, int destHeight, boolean useMinRatio) {
        float destWidthFloat = (float) destWidth;
        float destHeightFloat = (float) destHeight;
        float widthRatio = sourceWidth / destWidthFloat;
        float heightRatio = sourceHeight / destHeightFloat;
        // For example, 4000x3000 into 1920x1080 with useMinRatio false gives ratios 2.08 and 2.78,
        // so ratio = 2.78. The rotated cap is max(3.70, 1.56) = 3.70, so the final ratio is 2.78
        // and floors to 2.
        float ratio = useMinRatio ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
        // The ratio is also capped by the ratios of the rotated destination
        float finalRescaleRatio = Math.min(ratio,
                Math.max((sourceWidth / destHeightFloat), (sourceHeight / destWidthFloat)));
        // A ratio below 1 means the source is already no larger than the destination, so it is not
        // subsampled.
        if (finalRescaleRatio < 1.0f) {
            return 1;
        }
        // Flooring keeps the value at or under the real ratio, and taking the highest power of two
        // not above it keeps it there.
        int sampleSize = (int) Math.floor(finalRescaleRatio);
        return Integer.highestOneBit(sampleSize);
    }

    /**
     * Advise the sampleSize for scaling image from sourceWidth:sourceHeight to destWidth:destHeight without blurring
     *
     * @param sourceWidth  source image width
     * @param sourceHeight source image height
     * @param destWidth    destination image width
     * @param destHeight   destination image height
     * @return sampleSize
     */
    public static int adviseSampleSize(int sourceWidth, int sourceHeight, int destWidth, int destHeight) {
        return adviseSampleSize(sourceWidth, sourceHeight, destWidth, destHeight, false);
    }

    /**
     * Rotate bitmap.
     *
     * @param source   source bitmap
     * @param rotation rotation, clockwise
     * @return rotated bitmap
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        // A null input or zero rotation returns the same object, so nothing is recycled.
        if (source == null || rotation == 0) {
            return source;
        }
        final int w = source.getWidth();
        final int h = source.getHeight();
        Matrix m = new Matrix();
        m.postRotate(rotation, w / 2f, h / 2f);
        // For 90 and 270 degrees the width and height of the result are swapped.
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, w, h, m, true);
        // The source is recycled only when a new bitmap was made. Callers must then use only the
        // returned bitmap.
        if (bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * Calc the ratio of width and height of an image.
     *
     * @param width  The image's width.
     * @param height The image's height.
     * @return The ratio value of width and height.
     */
    public static float calcImageRatio(int width, int height) {
        // Non-positive sizes return -1 as an error marker. Otherwise the result is always at least
        // 1, e.g. 1080x1920 gives 1.78.
        if (width <= 0 || height <= 0) {
            GLog.e("ImageUtils", "calcImageRatio, size is invalid!");
            return -1f;
        }
        return (float) Math.max(width, height) / Math.min(width, height);
    }

    /**
     * Get scale image bitmap without recycle data, the scale param is amount to {@link ImageUtils}'s FILL mode.
     *
     * @param data             Scaled image byte array data.
     * @param offset           The data's offset.
     * @param length           The data's length.
     * @param limitMaxSizeLen  Whose limit max size legth.
     * @param rotation         Rotation degree, clockwise.
     * @return Bitmap instance.
     */
    public static Bitmap getScaledBitmap(@NonNull final byte[] data, int offset, int length, int limitMaxSizeLen,
                                         int rotation) {
        if (limitMaxSizeLen <= 0) {
            GLog.w("ImageUtils", "getScaledBitmap, limitMaxSizeLen<=0, return null.");
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        // BitmapFactory reports -1 sizes when the bounds cannot be decoded.
        if (height < 0 || width < 0) {
            GLog.w("ImageUtils", "getScaledBitmap, outHeight<0 or outWidth < 0, return null.");
            return null;
        }
        // Fits the longer side to limitMaxSizeLen and keeps the aspect ratio. For example,
        // 4000x3000 with limit 1000 gives scale 0.25 and a 1000x750 result. Smaller images get
        // scale > 1 and are enlarged.
        float scale = (float) limitMaxSizeLen / Math.max(width, height);
        int scaleWidth = (int) (width * scale);
        int scaleHeight = (int) (height * scale);
        // One step below computeInSampleSize. Since ceil(r) - 1 < r, the decoded image stays
        // larger than the target, and createScaledBitmap then only shrinks it. For example,
        // 4000x3000 to 1000 gives 4, so the sample size is 3.
        options.inSampleSize = Math.max(1,
                ImageUtils.computeInSampleSize(options, scaleWidth, scaleHeight) - 1);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
        if (bitmap == null) {
            GLog.d("ImageUtils", "getScaledBitmap bytes, bitmap is null, so return null.");
            return null;
        }
        // The decoded intermediate is recycled once the exact-size copy exists.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
        if (bitmap != scaleBitmap) {
            bitmap.recycle();
        }
        // Rotation is applied after scaling, so for 90 or 270 degrees the returned size is
        // scaleHeight x scaleWidth.
        return ImageUtils.rotateBitmap(scaleBitmap, rotation);
    }

    /**
     * Whether is nine patch image.
     *
     * @param path path of source image
     * @return true if is nine patch image otherwise not nine patch image.
     */
    public static boolean isNinePatchImage(String path) {
        // Matches ".9." anywhere in the path, including directory names, not only the file suffix.
        return path != null && !path.isEmpty() && path.lastIndexOf(".9.") != -1;
    }

    /**
     * scale by length
     *
     * @param sourceWidth  original width
     * @param sourceHeight original height
     * @param length       the target length
     * @return scale
     */
    public static float scaleByLength(int sourceWidth, int sourceHeight, int length) {
        float value = (float) length;
        // The smaller ratio keeps both sides within length. For example, 4000x3000 with length
        // 1000 gives 0.25.
        return Math.min(value / sourceWidth, value / sourceHeight);
    }

    /**
     * Scale an image to fit in a specific size keeping its aspect ratio.
     *
     * @param sourceWidth  original width
     * @param sourceHeight original height
     * @param targetWidth  the target width
     * @param targetHeight the target height
     * @param mode         scale mode
     * @return the scale value
     */
    public static float scaleImage(float sourceWidth, float sourceHeight,
                                   float targetWidth, float targetHeight, int mode) {
        // An unknown mode returns 1.0, meaning no scaling.
        float scale = 1.0f;
        switch (mode) {
            case SCALE_MODE_FILL:
                scale = computeFitScale(sourceWidth, sourceHeight, targetWidth, targetHeight);
                break;
            case SCALE_MODE_INSIDE:
                scale = computeInsideScale(sourceWidth, sourceHeight, targetWidth, targetHeight);
                break;
            default:
                break;
        }
        return scale;
    }

    /**
     * Scale given rectangle with the scale given.
     *
     * @param rect  the rectangle to be scaled.
     * @param scale the scale
     */
    public static void scaleRect(Rect rect, float scale) {
        if (rect == null) {
            return;
        }
        if (scale != 1.0f) {
            // Adding 0.5 rounds half up for non-negative coordinates (12.5 becomes 13). Negative
            // values truncate toward zero instead.
            rect.left = (int) (rect.left * scale + 0.5f);
            rect.top = (int) (rect.top * scale + 0.5f);
            rect.right = (int) (rect.right * scale + 0.5f);
            rect.bottom = (int) (rect.bottom * scale + 0.5f);
        }
    }

    /**
     * Scale an image to fit in a specific size keeping its aspect ratio.
     *
     * @param sourceWidth  original width
     * @param sourceHeight original height
     * @param targetWidth  the target width
     * @param targetHeight the target height
     * @param mode         scale mode
     * @return the scale value
     */
    public static double scaleImage(double sourceWidth, double sourceHeight,
                                   double targetWidth, double targetHeight, int mode) {
        double scale = 1.0d;
        switch (mode) {
            case SCALE_MODE_FILL:
                scale = computeFitScale(sourceWidth, sourceHeight, targetWidth, targetHeight);
                break;
            case SCALE_MODE_INSIDE:
                // Same rule as computeInsideScale. Any zero size leaves scale at 1.
                if (sourceWidth != 0 && sourceHeight != 0 && targetWidth != 0 && targetHeight != 0) {
                    scale = sourceWidth / sourceHeight > targetWidth / targetHeight ? targetWidth / sourceWidth :
                            targetHeight / sourceHeight;
                }
                break;
            default:
                break;
        }
        return scale;
    }

    /**
     * Get scale image bitmap without recycle data, the scale param is amount to {@link ImageUtils}'s FILL mode.
     *
     * @param path       Scaled image path.
     * @param rotation   Rotation degree, clockwise.
     * @param dstWidth   Scaled image width.
     * @param dstHeight  Scaled image height.
     * @return Bitmap instance.
     */
    public static Bitmap getScaledBitmap(String path, int rotation, int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Only outHeight is checked. A failed bounds decode sets it to -1.
        if (options.outHeight < 0) {
            return null;
        }
        // scaleBitmap is none power of 2 scale bitmap
        options.inSampleSize = Math.max(1,
                ImageUtils.computeInSampleSize(options, dstWidth, dstHeight) - 1);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decodeBitmap = BitmapFactory.decodeFile(path, options);
        if (decodeBitmap == null) {
            GLog.d("ImageUtils", "getScaledBitmap, return null");
            return null;
        }
        // Stretches to exactly dstWidth x dstHeight, so the aspect ratio is not preserved.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(decodeBitmap, dstWidth, dstHeight, true);
        if (decodeBitmap != scaleBitmap) {
            decodeBitmap.recycle();
        }
        return ImageUtils.rotateBitmap(scaleBitmap, rotation);
    }

    /**
     * Get scale image bitmap without recycle data, the scale param is amount to {@link ImageUtils}'s FILL mode.
     *
     * @param pfd        Scaled image parcel file descriptor.
     * @param dstWidth   Scaled image width.
     * @param dstHeight  Scaled image height.
     * @return Bitmap instance.
     */
    public static Bitmap getScaledBitmap(ParcelFileDescriptor pfd, int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeFileDescriptor leaves the descriptor position unchanged, which lets the same
        // descriptor be decoded again below.
        BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
        if (options.outHeight < 0) {
            return null;
        }
        options.inSampleSize = Math.max(1,
                ImageUtils.computeInSampleSize(options, dstWidth, dstHeight) - 1);
        // Unlike the other overloads, no inPreferredConfig is set, so the decoder default applies.
        options.inJustDecodeBounds = false;
        Bitmap decodeBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
        if (decodeBitmap == null) {
            GLog.d("ImageUtils", "getScaledBitmap, return null");
            return null;
        }
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(decodeBitmap, dstWidth, dstHeight, true);
        // scaleBitmap is none power of 2 scale bitmap
        if (decodeBitmap != scaleBitmap) {
            decodeBitmap.recycle();
        }
        // This overload applies no rotation.
        return scaleBitmap;
    }

    /**
     * Get scale image bitmap, the source bitmap is recycled if a new bitmap is created,
     * the scale param is amount to {@link ImageUtils}'s FILL mode.
     *
     * @param bitmap     Scaled image.
     * @param rotation   Rotation degree, clockwise.
     * @param dstWidth   Scaled image width.
     * @param dstHeight  Scaled image height.
     * @return Bitmap instance.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int rotation, int dstWidth, int dstHeight) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        if (bitmap != scaleBitmap) {
            bitmap.recycle();
        }
        // rotateBitmap recycles scaleBitmap when it rotates, so only the returned bitmap stays
        // valid.
        return ImageUtils.rotateBitmap(scaleBitmap, rotation);
    }

    /**
     * Scale an image to fit in a specific size keeping its aspect ratio.
     *
     * @param sourceWidth  original width
     * @param sourceHeight original height
     * @param targetWidth  the target width
     * @param targetHeight the target height
     * @return the scale value
     */
    public static double computeFitScale(double sourceWidth, double sourceHeight,
                                         double targetWidth, double targetHeight) {
        // Any zero size returns 1 so no division by zero can happen.
        if (sourceWidth == 0 || sourceHeight == 0 || targetWidth == 0 || targetHeight == 0) {
            return 1;
        }
        double scale;
        // A source wider than the target matches heights, so the image covers the target and
        // overflows in width. For example, 4000x3000 into 1000x1000 gives 0.333, which is
        // 1333x1000.
        if (sourceWidth / sourceHeight > targetWidth / targetHeight) {
            scale = targetHeight / sourceHeight;
        } else {
            scale = targetWidth / sourceWidth;
        }
        return scale;
    }


    /**
     * Scale an image to fit in a specific size keeping its aspect ratio.
     *
     * @param sourceWidth  original width
     * @param sourceHeight original height
     * @param targetWidth  the target width
     * @param targetHeight the target height
     * @return the scale value
     */
    public static float computeFitScale(float sourceWidth, float sourceHeight,
                                        float targetWidth, float targetHeight) {
        // Float twin of the double overload, with the same zero handling and fill rule.
        if (sourceWidth == 0 || sourceHeight == 0 || targetWidth == 0 || targetHeight == 0) {
            return 1;
        }
        float scale;
        if (sourceWidth / sourceHeight > targetWidth / targetHeight) {
            scale = targetHeight / sourceHeight;
        } else {
            scale = targetWidth / sourceWidth;
        }
        return scale;
    }

    /**
     * Scale an image to fit in a specific size keeping its aspect ratio.
     *
     * @param sourceWidth  original width
     * @param sourceHeight original height
     * @param targetWidth  the target width
     * @param targetHeight the target height
     * @return the scale value
     */
    public static float computeInsideScale(float sourceWidth, float sourceHeight,
                                           float targetWidth, float targetHeight) {
        if (sourceWidth == 0 || sourceHeight == 0 || targetWidth == 0 || targetHeight == 0) {
            return 1;
        }
        float scale;
        // The opposite of the fit rule: a wider source matches widths, so the whole image fits
        // inside. For example, 4000x3000 into 1000x1000 gives 0.25, which is 1000x750.
        if (sourceWidth / sourceHeight > targetWidth / targetHeight) {
            scale = targetWidth / sourceWidth;
        } else {
            scale = targetHeight / sourceHeight;
        }
        return scale;
    }
}
