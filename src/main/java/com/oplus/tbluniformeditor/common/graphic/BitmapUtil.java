/*
 * Static helpers for Android bitmaps: allocation that catches OutOfMemoryError, rotation,
 * cropping, resizing, color space changes, JPEG/PNG encoding to byte arrays under a size cap, raw
 * pixel byte extraction, pixel comparison and dumping to external storage. The methods keep no
 * mutable state and are mostly independent, but some chain: dumpBitmapIfNeed writes through
 * saveBitmapToPic, createBitmapWithErrorCatchRetry and resizeByLongSide allocate through
 * createBitmapSafely, and the compressToBytes overloads end in compressWithQuality or
 * compressWithFormat. Size holds the limits the compression path checks against. Several methods
 * recycle their input (compressWithQuality once encoding starts, rotateBitmap and resizeByLongSide
 * on request), so callers must not use that bitmap afterwards.
 */
package com.oplus.tbluniformeditor.common.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.File;
import com.oplus.tbluniformeditor.common.file.FileUtil;
import com.oplus.tbluniformeditor.common.io.IOUtil;
import com.oplus.tbluniformeditor.common.math.MathUtils;
import com.oplus.tbluniformeditor.common.time.DateTimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class BitmapUtil {
    public static final String logTag = LogTags.getFoundationCommonTag("BitmapUtil");
    /**
     * JPEG quality values on Bitmap.compress's 0..100 scale; LOW_JPEG_QUALITY is the starting
     * quality for oversized files in compressToBytes(String).
     */
    public static final int LOW_JPEG_QUALITY = 90;
    public static final int HIGH_JPEG_QUALITY = 100;
    public static final int DEFAULT_JPEG_QUALITY = 100;
    public static final int MAX_JPEG_QUALITY = 100;
    public static final int MIN_JPEG_QUALITY = 0;
    /**
     * Compared against ColorSpace.getName() in rotateBitmap to decide when the output falls back
     * to sRGB.
     */
    public static final String COLOR_SPACE_UNKNOWN = "Unknown";
    /**
     * Built once at class load from the external storage path, the Pictures directory name and a
     * tbldump folder name, joined with separators and ending in one, so a file name can be
     * appended directly.
     */
    public static final String dumpDirectory = CommonUtils2.appendFourStrings(
            new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append(File.separator),
            Environment.DIRECTORY_PICTURES, File.separator, "tbldump", File.separator);
    /**
     * Does nothing unless needDump is set; otherwise writes the bitmap as a JPEG at quality 100
     * into dumpDirectory.
     */
    public static void dumpBitmapIfNeed(boolean needDump, Bitmap bitmap, String tag) {
        if(!needDump) {
            return;
        }
        File file = new File(dumpDirectory);
        // An existing folder is reused; the dump stops only when the folder is missing and cannot
        // be created.
        if (!file.exists() && !file.mkdir()) {
            LogUtil.e(logTag, "[dumpBitmapIfNeed]: mkdir fail!");
            return;
        }
        // The name combines the tag and the formatted current time, so repeated dumps with one tag
        // don't overwrite each other unless they share the same formatted time.
        String filePath = LogTextBuilderUtils.newBuilderWithTriple(dumpDirectory,tag,"_").
                append(DateTimeUtil.formatTime(new Date())).
                append(".jpg").
                toString();
        BitmapUtil.saveBitmapToPic(bitmap, filePath, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Calls createBitmapSafely twice, since a second attempt can succeed if memory was freed after
     * the first OutOfMemoryError; returns null when both fail.
     */
    public static Bitmap createBitmapWithErrorCatchRetry(int width, int height, Bitmap.Config config) {
        Bitmap result = createBitmapSafely(width, height, config);
        if (result == null) {
            result = createBitmapSafely(width, height, config);
        }
        return result;
    }
    /**
     * Only OutOfMemoryError is turned into a null result; an IllegalArgumentException from a
     * non-positive width or height still propagates to the caller.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        Bitmap input;
        try {
            input = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError error) {
            LogUtil.e(logTag, LogTextBuilderUtils.newLogBuilder("createBitmap failed: ")
                    .append(error.getMessage()).toString());
            input = null;
        }
        return input;
    }
    /**
     * Returns a new mutable ARGB_8888 bitmap rotated about its centre. Null input or an angle of 0
     * or 360 returns the same object, and recycleSource is then ignored. On failure the partial
     * output is freed and null returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycleSource) {
        if (bitmap == null || degrees == 0 || degrees == 360) {
            return bitmap;
        }
        // Maps negative angles from -360 upward into 0..359, e.g. -90 becomes 270.
        degrees = (degrees + 360) % 360;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, (float) w / 2, (float) h / 2);
        Bitmap outputBmp = null;

        try {
            if (degrees == 180) {
                // A half turn keeps the original width and height.
                outputBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888, true);
            } else {
                // Any angle other than 180 is laid out as a quarter turn with width and height
                // swapped. Rotation about the old centre leaves the image centred in the old
                // frame; this shift moves it to the new centre. E.g. w=400, h=200: shift (-100,
                // 100) moves (200,100) to (100,200), the centre of the 200×400 output.
                matrix.postTranslate((float) (h - w) / 2, (float) (w - h) / 2);
                outputBmp = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888, true);
            }
            ColorSpace originColorSpace = bitmap.getColorSpace();
            // A missing or unknown source color space falls back to sRGB so the output always gets
            // a defined color space.
            if (originColorSpace == null || originColorSpace.getName().equals(COLOR_SPACE_UNKNOWN)) {
                outputBmp.setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            } else {
                outputBmp.setColorSpace(originColorSpace);
            }
            Canvas canvas = new Canvas(outputBmp);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, matrix, paint);

            // The source is recycled only after drawing has finished.
            if (recycleSource) {
                bitmap.recycle();
            }
        } catch (IllegalArgumentException ignore) {
            LogUtil.e(logTag, LogTextBuilderUtils.newLogBuilder("rotateBitmap: rotate bitmap error ")
                    .append(ignore.getMessage()).toString());
            recycleSilently(outputBmp);
            outputBmp = null;
        }

        return outputBmp;
    }

    /**
     * Does nothing for null or an already recycled bitmap, so it can be called on any cleanup
     * path.
     */
    public static void recycleSilently(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Opens the asset through the application context's AssetManager; try-with-resources closes
     * the stream. Returns null when the asset can't be opened or decoded.
     */
    public static Bitmap readAssetBitmap(@NotNull Context context, String assetName) {
        Bitmap bitmap = null;
        try (InputStream input = context.getApplicationContext().getAssets().open(assetName)) {
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            LogUtil.e(logTag, LogTextBuilderUtils.newLogBuilder("[readAssetBitmap]: exception = ")
                    .append(e.getMessage()).toString());
        }
        return bitmap;
    }

    /**
     * Scales the bitmap so both sides pass MathUtils' multiple-of-4 check, rounding each side with
     * getAlignedStrideDownToMultipleOf4. If either side fails the check, both sides go through the
     * rounding.
     */
    public static Bitmap strideAligned(Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.w(logTag, "[strideAligned]: bitmap is null.");
            return null;
        }
        int strideAlignedWidth;
        int strideAlignedHeight;
        if (!MathUtils.isAlignedStrideMultipleOf4(bitmap.getWidth()) ||
                !MathUtils.isAlignedStrideMultipleOf4(bitmap.getHeight())) {
            strideAlignedWidth = MathUtils.getAlignedStrideDownToMultipleOf4(bitmap.getWidth());
            strideAlignedHeight = MathUtils.getAlignedStrideDownToMultipleOf4(bitmap.getHeight());
        } else {
            strideAlignedWidth = bitmap.getWidth();
            strideAlignedHeight = bitmap.getHeight();
        }
        // A new scaled bitmap is made only when a side shrank; otherwise the same object is
        // returned. The source is never recycled here, so the caller must release both bitmaps.
        if (strideAlignedWidth < bitmap.getWidth() || strideAlignedHeight < bitmap.getHeight()) {
            return Bitmap.createScaledBitmap(bitmap, strideAlignedWidth, strideAlignedHeight, true);
        } else {
            return bitmap;
        }
    }

    /**
     * Applies newColorSpace only to a live, non-ALPHA_8 bitmap that already has a color space with
     * the same component count; otherwise it logs a warning and leaves the bitmap unchanged.
     */
    public static void trySetBitmapColorSpace(Bitmap bitmap, ColorSpace newColorSpace, String logPre) {
        boolean canSet = false;
        if (bitmap != null && newColorSpace != null && !bitmap.isRecycled() &&
                bitmap.getConfig() != Bitmap.Config.ALPHA_8) {
            ColorSpace oldColorSpace = bitmap.getColorSpace();
            if (oldColorSpace != null && oldColorSpace.getComponentCount() == newColorSpace.getComponentCount()) {
                // every component range of the old color space must fit into the new one
                canSet = true;
                for (int i = 0; i < oldColorSpace.getComponentCount(); i++) {
                    if (oldColorSpace.getMinValue(i) < newColorSpace.getMinValue(i) ||
                            oldColorSpace.getMaxValue(i) > newColorSpace.getMaxValue(i)) {
                        canSet = false;
                        break;
                    }
                }
            }
        }
        if (!canSet) {
            LogUtil.w(logTag, logPre + ".trySetBitmapColorSpace: " + "the specified newColorSpace can't be set to bitmap");
        } else {
            bitmap.setColorSpace(newColorSpace);
        }
    }

    /**
     * Starts at quality 100 and, through compressWithQuality, recycles the bitmap afterwards.
     */
    public static byte[] compressToBytes(Bitmap bitmap) {
        return compressWithQuality(bitmap,HIGH_JPEG_QUALITY);
    }

    /**
     * Files at or under NETWORK_LIMIT are returned as raw bytes whatever their format; larger ones
     * are decoded and re-encoded as JPEG.
     */
    public static byte[] compressToBytes(String filePath) {
        if (!FileUtil.isFileExist(filePath)) {
            LogUtil.e(logTag, "[compressToBytes]: filePath is null.");
            return null;
        }
        long fileSize = new File(filePath).length();
        int quality = LOW_JPEG_QUALITY;
        if (fileSize <= Size.NETWORK_LIMIT) {
            return FileUtil.fileToByte(filePath);
        }
        Bitmap src = BitmapFactory.decodeFile(filePath);
        // Quality drops by 10 per whole multiple of the limit, using long division: a 9 MiB file
        // gives 9/4 = 2, so 90 - 20 = 70. At 40 MiB or more the quality goes negative and
        // compressWithQuality returns null, as it does when decodeFile fails.
        quality = quality - (int)(fileSize / Size.NETWORK_LIMIT * 10);
        return compressWithQuality(src,quality);
    }

    /**
     * Encodes as JPEG, then lowers the quality by 10 per pass while the output exceeds
     * NETWORK_LIMIT, the size still changes and the quality is above 0. A null src or negative
     * quality returns null before the try; past that point the finally block always recycles src.
     */
    public static byte[] compressWithQuality(Bitmap src,int quality ) {
        if (src == null) {
            LogUtil.e(logTag, "[compressToBytes]: bitmap is null.");
            return null;
        }
        if (quality < 0) {
            LogUtil.e(logTag, "[compressToBytes]: quality = " + quality);
            return null;
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
            int compressSize = out.toByteArray().length;
            // -1 never equals a real size, so the first pass is not stopped by the no-change test;
            // later passes stop once a lower quality no longer changes the output size.
            int lastSize = -1;
            while (compressSize > Size.NETWORK_LIMIT &&
                    compressSize != lastSize &&
                    quality > 0) {
                lastSize = compressSize;
                // Clearing the buffer keeps only the latest encoding, so its length is the size
                // being tested.
                out.reset();
                quality -= 10;
                src.compress(Bitmap.CompressFormat.JPEG, quality, out);
                compressSize = out.toByteArray().length;
            }
            // The array is copied out before the finally block recycles src and closes the stream.
            return out.toByteArray();
        } catch (Exception e) {
            LogUtil.e(logTag, "[compressToBytes]: exception = " + e.getMessage());
        } finally {
            src.recycle();
            IOUtil.closeQuietly(out);
        }
        return null;
    }

    /**
     * PNG ignores quality, so LOSSLESS passes 100 only to stay in range. Unlike
     * compressWithQuality, this path neither caps the size nor recycles the bitmap.
     */
    public static byte[] compressToBytes(Bitmap bitmap, CompressQuality quality) {
        switch (quality) {
            case LOSSLESS:
                return compressWithFormat(bitmap, Bitmap.CompressFormat.PNG, 100);
            case HIGH_QUALITY:
                return compressWithFormat(bitmap, Bitmap.CompressFormat.JPEG, 100);
            case LOW_QUALITY:
                return compressWithFormat(bitmap, Bitmap.CompressFormat.JPEG, 90);
            default:
                return null;
        }
    }

    /**
     * An out-of-range quality returns an empty array rather than null. The 64 KiB capacity only
     * presizes the buffer, which grows as needed.
     */
    public static byte[] compressWithFormat(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 64);
        if(quality <0 || quality>100) {
            return baos.toByteArray();
        }
        bitmap.compress(compressFormat, quality, baos);
        return baos.toByteArray();
    }

    public enum CompressQuality {
        LOSSLESS,
        HIGH_QUALITY,
        LOW_QUALITY
    }

    /**
     * Returns true for a null bitmap, a zero width or height, or a recycled bitmap, and logs which
     * check failed.
     */
    public static boolean checkIfBitmapInvalid(Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.e(logTag, "[checkIfBitmapInvalid] bitmap is null.");
            return true;
        }
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            LogUtil.e(logTag, "[checkIfBitmapInvalid] bitmap dimensions are zero.");
            return true;
        }
        if (bitmap.isRecycled()) {
            LogUtil.e(logTag, "[checkIfBitmapInvalid] bitmap is recycled.");
            return true;
        }
        return false;
    }
    /**
     * Packs getPixels' ARGB ints into 4 bytes per pixel in B, G, R order, followed by a fourth
     * byte written as the constant 1 rather than the pixel's alpha. The result has width*height*4
     * bytes.
     */
    public static byte[] bitmap2BGRAData(Bitmap bitmap) {
        if (null == bitmap) {
            LogUtil.e(logTag, "[bitmap2BGRAData] fail: bitmap is null");
            return null;
        }
        int width = bitmap.getWidth();  // bitmap的宽度
        int height = bitmap.getHeight(); // bitmap的高度

        int arraySize = width * height;
        int[] pixelsIntData = new int[arraySize];
        bitmap.getPixels(pixelsIntData, 0, width, 0, 0, width, height);  // 获取bitmap像素

        byte[] bbfuByteData = new byte[arraySize * 4];  // 初始化BGRA_8888数组
        byte[] bbfuByteDataRef = new byte[arraySize];
        byte[] bbfuByteDataRef2 = new byte[arraySize];
        byte[] bbfuByteDataRef3 = new byte[arraySize];
        for (int i = 0; i < arraySize; i++) {
            int pixels = pixelsIntData[i];
            // The low byte of the ARGB int is blue, then green, then red; e.g. 0xFF336699 yields
            // 0x99, 0x66, 0x33.
            bbfuByteData[i * 4] = (byte)(pixels & 0xFF);  // 重置B到byte数组
            bbfuByteData[i * 4 + 1] = (byte)((pixels >> 8) & 0xFF);  // 重置G到byte数组
            bbfuByteData[i * 4 + 2] = (byte)((pixels >> 16) & 0xFF);  // 重置R到byte数组
            bbfuByteData[i * 4 + 3] = 1;  // 重置A到byte数组
        }
        return bbfuByteData;
    }

    /**
     * Draws one line of text on a bitmap sized to the measured text width and the font's
     * top-to-bottom extent, each plus padding on both sides. Color.parseColor throws
     * IllegalArgumentException for unrecognized color strings.
     */
    public static Bitmap createTextImage(String text, int txtSize, String txtColor, String bkgColor, int canvasPadding) {
        Paint paint1 = new Paint();
        paint1.setColor(Color.parseColor(txtColor));
        paint1.setTextSize(txtSize);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        float frameWidth1 = paint1.measureText(text, 0, text.length());
        // FontMetrics.top is negative, since it lies above the baseline, so -top + bottom is the
        // full line height; e.g. top -40, bottom 10 and padding 8 give a height of 66.
        float frameHeight1 = paint1.getFontMetrics().top;
        float frameHeight2 = paint1.getFontMetrics().bottom;
        Bitmap bitmap = Bitmap.createBitmap((int) (frameWidth1 + 2 * canvasPadding),
                (int) ((-frameHeight1) + frameHeight2 + 2 * canvasPadding),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(bkgColor));
        float offset = canvasPadding;
        // Placing the baseline at padding + |top| puts the tallest glyph edge exactly at the top
        // padding.
        canvas.drawText(text, offset, offset + (-frameHeight1), paint1);
        return bitmap;
    }
    /**
     * NETWORK_LIMIT caps compressed output size in this class and PER_PIXEL_SIZE_ARGB sets the
     * bytes per pixel in getBytes.
     */
    public final static class Size {
        public static final int PER_PIXEL_SIZE_ALPHA = 1;
        public static final int PER_PIXEL_SIZE_ARGB = 4;
        public final static int RESOLUTION_LIMIT = 4800;  // bitmap分辨率上限
        public final static int MAX = 20;
        public final static int RESOLUTION_LIMIT_MILLION = 48;  // bitmap分辨率上限 百万级
        public final static int RESOLUTION_LIMIT_VALUE = 48*1000*1000;  // bitmap分辨率上限 个数
        /**
         * 4 * 1024 * 1024 = 4,194,304 bytes, compared against both file length and JPEG output
         * length.
         */
        public final static long NETWORK_LIMIT = 4 * 1024 * 1024;  // 网络请求分辨率大小控制
        public static final int MIN = 100;
        /**
         * MIN_BYTE is 100 KiB (102,400) and MAX_BYTE 20 MiB (20,971,520); both products are
         * computed in int and fit.
         */
        public static final long MIN_BYTE = MIN * 1024;
        public static final long MAX_BYTE = MAX * 1024 * 1024;
    }
    /**
     * Clamps rect to the bitmap bounds in place, so the caller's Rect is changed, then crops. A
     * rect that is empty after clamping or lies wholly outside the bitmap makes createBitmap throw
     * IllegalArgumentException, which yields null.
     */
    public static Bitmap cropBitmap(Bitmap srcBitmap, Rect rect) {

        if (rect == null) {
            LogUtil.e(logTag, "cropBitmap: can't crop bitmap because rectF can't be null");
            return null;
        }
        if (srcBitmap == null) {
            LogUtil.e(logTag, "cropBitmap: can't crop bitmap because srcBitmap is null");
            return null;
        }

        if (rect.left < 0) {
            rect.left = 0;
        }

        if (rect.top < 0) {
            rect.top = 0;
        }


        if (rect.right > srcBitmap.getWidth()) {
            rect.right = srcBitmap.getWidth();
        }

        if (rect.bottom > srcBitmap.getHeight()) {
            rect.bottom = srcBitmap.getHeight();
        }

        Bitmap outBitmap;
        try {
            outBitmap = Bitmap.createBitmap(srcBitmap, rect.left, rect.top, rect.width(), rect.height());
        } catch (IllegalArgumentException e) {
            outBitmap = null;
            LogUtil.e(logTag, LogTextBuilderUtils.newLogBuilder("cropBitmap: crop bitmap fail: ").append(e.getMessage()).toString());
        }
        return outBitmap;
    }

    /**
     * Compares exact ARGB values on a sample grid spaced at one tenth of the shorter side; sizes
     * must match. E.g. 1000×500 gives step 50 and a 20×10 grid of 200 samples, so differences
     * between grid points go unseen.
     */
    public static boolean isSameColor(Bitmap bitmap1, Bitmap bitmap2) {
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        if (w != bitmap2.getWidth() || h != bitmap2.getHeight()) {
            return false;
        }

        int step = Math.min(w, h) / 10;
        for (int x = 0; x < w / step; x++) {
            for (int y = 0; y < h / step; y++) {
                int p1 = bitmap1.getPixel(x * step, y * step);
                int p2 = bitmap2.getPixel(x * step, y * step);

                if (p1 != p2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts grid samples equal to the centre pixel and returns true once more than 80 match. A
     * square bitmap gives a 10×10 grid of 100 samples, so 81 must match; a long thin bitmap has
     * more samples because the step follows the shorter side.
     */
    public static boolean isPureColor(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int step = Math.min(w, h) / 10;

        int same = 0;

        int color = bitmap.getPixel(w / 2, h / 2);

        for (int x = 0; x < w / step; x++) {
            for (int y = 0; y < h / step; y++) {
                int p = bitmap.getPixel(x * step, y * step);
                if (color == p) {
                    same++;
                } else {
                    continue;
                }
                if (same > 80) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Opening the stream fails with FileNotFoundException when the folder is missing or the path
     * can't be written; that is logged and nothing is written. After a successful compress the
     * stream is flushed and then closed, otherwise it is closed quietly.
     */
    public static void saveBitmapToPic(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(file.getFile());
            if (bitmap.compress(format, quality, out)) {
                try {
                    out.flush();
                } catch (IOException e) {
                    LogUtil.e(logTag, "out.flush exception: " + e.getMessage());
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        LogUtil.e(logTag, "out.close exception: " + e.getMessage());
                    }
                }
            } else {
                IOUtil.closeQuietly(out);
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(logTag, e.getMessage());
        }
    }

    // 获取图片中的所有像素信息，放到字节数组中
    public static byte[] getBytes(@NotNull Bitmap bitmap) {
        // The output is R, G, B, A per pixel in row-major order, the reverse channel order of
        // bitmap2BGRAData, and it keeps the real alpha.
        if (null == bitmap) {
            LogUtil.e(logTag, "[getBytes] fail: bitmap is null");
            return null;
        }
        int width = bitmap.getWidth();  //  图片宽度
        int height = bitmap.getHeight();  // 图片高度
        byte[] bmpbytes = new byte[width * height * Size.PER_PIXEL_SIZE_ARGB];  // byte数组记录bitmap的每个像素
        int[] argb = new int[width * height];
        // 获取该图片的所有像素，放入argb数组
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // 解析每个像素的每个颜色
                int pixel = col + row * width;
                int red = Color.red(argb[pixel]);
                int green = Color.green(argb[pixel]);
                int blue = Color.blue(argb[pixel]);
                int alpha = Color.alpha(argb[pixel]);
                // 对颜色进行对齐处理，统一到byte取值范围
                red = red & 0xFF;
                green = green & 0xFF;
                blue = blue & 0xFF;
                alpha = alpha & 0xFF;
                // 将每个颜色放入byte数组
                bmpbytes[pixel * Size.PER_PIXEL_SIZE_ARGB + 0] = (byte) (red);
                bmpbytes[pixel * Size.PER_PIXEL_SIZE_ARGB + 1] = (byte) (green);
                bmpbytes[pixel * Size.PER_PIXEL_SIZE_ARGB + 2] = (byte) (blue);
                bmpbytes[pixel * Size.PER_PIXEL_SIZE_ARGB + 3] = (byte) (alpha);
            }
        }
        return bmpbytes;
    }

    /**
     * Averages, over all pixels, the largest channel difference of each pixel, skipping pixels
     * transparent in both bitmaps while still counting them in the divisor. Mismatched size or
     * config returns Float.MAX_VALUE. E.g. for a 2×1 pair with one pixel differing by (0,10,4,0)
     * and one transparent in both, the result is 10/2 = 5.
     */
    public static float getBitmapAveragePixelAbsoluteDifferenceArgb8888(Bitmap src1, Bitmap src2) {
        if (src2.getWidth() != src1.getWidth() || src2.getHeight() != src1.getHeight()
                || src2.getConfig() != src1.getConfig()) {
            return Float.MAX_VALUE;
        }
        int xSize = src2.getWidth();
        int ySize = src2.getHeight();
        // A long is needed because the sum can reach 255 per pixel, which would overflow an int
        // beyond about 8.4 million pixels.
        long pixelDiff = 0;
        for (int i = 0; i < ySize; i++) {
            for (int j = 0; j < xSize; j++) {
                int argb = src2.getPixel(j, i);
                int argb1 = src1.getPixel(j, i);
                if (Color.alpha(argb) != 0 || Color.alpha(argb1) != 0) {
                    int ap = Math.abs(Color.alpha(argb) - Color.alpha(argb1));
                    int rp = Math.abs(Color.red(argb) - Color.red(argb1));
                    int bp = Math.abs(Color.blue(argb) - Color.blue(argb1));
                    int gp = Math.abs(Color.green(argb) - Color.green(argb1));
                    // one deviation from the other, only take the maximum deviation
                    pixelDiff += Math.max(Math.max(Math.max(Math.max(0, ap), rp), bp), gp);
                }
            }
        }
        return (float) pixelDiff / (xSize * ySize);
    }

    /**
     * Returns a mutable copy in the source's config, or ARGB_8888 when getConfig reports none;
     * null or recycled input returns null.
     */
    public static Bitmap copyBitmap(Bitmap src) {
        if (null == src) {
            LogUtil.e(logTag, "[copyBitmap]: src is null!");
            return null;
        }
        if (src.isRecycled()) {
            LogUtil.e(logTag, "[copyBitmap]: src has bean recycled!");
            return null;
        }
        Bitmap.Config config = src.getConfig();
        if (null == config) {
            config = Bitmap.Config.ARGB_8888;
        }
        return src.copy(config, true);
    }

    /**
     * A null config defers to the one-argument copy and its checks; otherwise the bitmap is copied
     * as mutable into the requested config.
     */
    public static Bitmap copyBitmap(Bitmap bitmap, Bitmap.Config config) {
        if (bitmap == null) {
            return null;
        }
        if (config == null) {
            return copyBitmap(bitmap);
        }
        return bitmap.copy(config, true);
    }

    /**
     * Scales so the longer side becomes longSide, keeping the aspect ratio with rounding:
     * 4000×3000 to 1000 gives rate 0.25 and 1000×750. Without needExtend, images already at or
     * under longSide are returned unchanged. When no new bitmap is made, including a failed
     * allocation, the source is not recycled.
     */
    public static Bitmap resizeByLongSide(Bitmap srcBitmap, int longSide, boolean needExtend, boolean needRecycledSrc) {
        if (srcBitmap == null) {
            LogUtil.e(logTag, "[resizeByLongSide] fail: bitmap is null");
            return null;
        }
        float scaleRate = (float) longSide / Math.max(srcBitmap.getWidth(), srcBitmap.getHeight());
        if (!needExtend && scaleRate >= 1.0f) {
            return srcBitmap;
        }
        int dstWidth = Math.round(srcBitmap.getWidth() * scaleRate);
        int dstHeight = Math.round(srcBitmap.getHeight() * scaleRate);
        // Rounding can leave the size as it was, e.g. needExtend with longSide equal to the
        // current long side gives rate 1.0, and then the source itself is returned.
        if (dstWidth == srcBitmap.getWidth() && dstHeight == srcBitmap.getHeight()) {
            return srcBitmap;
        }
        Bitmap.Config config = srcBitmap.getConfig();
        if (null == config) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap dstBitmap = createBitmapSafely(dstWidth, dstHeight, config);
        if (dstBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(dstBitmap);
        // Scaling the canvas lets the source drawn at 0,0 fill the target, and FILTER_BITMAP_FLAG
        // smooths the resampling.
        canvas.scale(scaleRate, scaleRate);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG); // 过滤器
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        if (needRecycledSrc) {
            recycleSilently(srcBitmap);
        }
        return dstBitmap;
    }

    /**
     * 重新修改bitmap 为正方形
     */
    public static Bitmap reviseSquare(Bitmap bitmap, int tolerance){
        // Only bitmaps with unequal sides that pass MathUtils.equalWithinTolerance are stretched
        // to a square of the longer side, e.g. 100×98 becomes 100×100; all others come back
        // unchanged. The source is never recycled.
        if(bitmap == null){
            LogUtil.w(logTag, "[reviseSquare] bitmap is null.");
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if(height == width){
            return bitmap;
        }
        if(!MathUtils.equalWithinTolerance(height, width, tolerance)){
            return bitmap;
        }
        bitmap =
                Bitmap.createScaledBitmap(bitmap,
                        Math.max(bitmap.getWidth(), bitmap.getHeight()),
                        Math.max(bitmap.getWidth(), bitmap.getHeight()),
                        true);
        return bitmap;
    }
}
