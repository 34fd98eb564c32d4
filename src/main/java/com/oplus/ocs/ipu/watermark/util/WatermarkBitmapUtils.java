/*
 * Creates, scales, mirrors, pads and saves bitmaps for the watermark renderer. Every resource
 * lookup goes through IpuDisplayManager's main-display context, and most created bitmaps are
 * stamped with that context's density, so they are measured alike however they were made. Vector
 * drawables are rendered either at a scale factor or at a target height with the width kept in
 * proportion. changeBitmapSizeFor10Bit pads small bitmaps up to a minimum size and moves the
 * recorded borders to match.
 */
package com.oplus.ocs.ipu.watermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.DrawableBitmapSupplier;
import com.oplus.aiunit.vision.LazyLogMessage;
import com.oplus.aiunit.vision.LogMessageSupplier;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WatermarkBitmapUtils {
    private static final String TAG = "WatermarkBitmapUtils";
    /**
     * Minimum bitmap width and height, in pixels, on the 10-bit path; smaller bitmaps are padded
     * up to these sizes.
     */
    private static final int BIT10_MIN_WIDTH = 520;
    private static final int BIT10_MIN_HEIGHT = 520;

    /**
     * 获取向量资源 bitmap
     *
     * @param drawableId          资源id
     * @param multiDimensionScale 倍率
     * @return bitmap
     */
    public static Bitmap getBitmapFromVectorDrawable(@DrawableRes int drawableId, float multiDimensionScale) {
        Drawable vectorDrawable = IpuDisplayManager.getMainDisplayResContext().getDrawable(drawableId);
        // The cast truncates, so a 24-pixel intrinsic width at scale 1.3 gives 31.
        int intrinsicWidth = (int) (vectorDrawable.getIntrinsicWidth() * multiDimensionScale);
        int intrinsicHeight = (int) (vectorDrawable.getIntrinsicHeight() * multiDimensionScale);
        Logger.d(TAG, new DrawableBitmapSupplier(vectorDrawable, intrinsicWidth, intrinsicHeight));
        Bitmap bitmap = Bitmap.createBitmap(
                intrinsicWidth,
                intrinsicHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap, so the vector is drawn stretched to fill it exactly.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        bitmap.setDensity(IpuDisplayManager.getDensity());
        return bitmap;
    }

    /**
     * bitmap水平镜像
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix transform = new Matrix();
        // Scaling x by -1 flips the image horizontally, and createBitmap maps the result back into
        // a bitmap of the same size.
        transform.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                transform, true);
    }

    /**
     * 将bitmap保存到手机
     *
     * @param context  上下文
     * @param bitmap   bitmap
     * @param path     保存路径（相对于应用文件目录下的 out 目录）
     * @param fileName 保存的文件名(带后缀 .jpg/.png)
     * @param format   图像格式 {@link Bitmap.CompressFormat}
     */
    public static void saveBitmapForTest(Context context, Bitmap bitmap, String path,
                                         String fileName, Bitmap.CompressFormat format) {
        // mkdirs also creates any missing parent folders. If opening the stream still fails, the
        // IOException is only logged.
        final String rootPath = context.getFilesDir() + "/out/" + path;
        File f = new File(rootPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, fileName);
        Logger.d(TAG, new LogMessageSupplier(rootPath, fileName, 0));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(format, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Logger.e(TAG, LogTextBuilderUtils.newLogBuilder("saveBitmapForTest, error: ").append(e.getMessage()).toString());
        }
    }

    /**
     * 缩放 bitmap
     *
     * @param bitmap 需要缩放的bitmap
     * @param scale  缩放比
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // A zero, negative or NaN scale, or a null bitmap, returns the input unchanged, and it is
        // the negated comparison that sends NaN to this early return. On OutOfMemoryError the
        // method returns null instead, so callers must handle both outcomes.
        if (!(scale > 0) || bitmap == null) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaleBitmap = null;
        try {
            scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            scaleBitmap.setDensity(IpuDisplayManager.getDensity());
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, LogTextBuilderUtils.newLogBuilder("scaleBitmap, error: ").append(e.getMessage()).toString());
        }
        return scaleBitmap;
    }

    /**
     * 获取图片的实际宽度
     */
    public static int getBitmapWidthFromVectorDrawable(@DrawableRes int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: no pixels are allocated, and only the out fields are
        // filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(IpuDisplayManager.getMainDisplayResContext().getResources(), drawableId, options);
        int mW = options.outWidth;
        Logger.v(TAG, new LazyLogMessage(options, mW, 1));
        return mW;
    }

    public static Bitmap getBitmapWithScale(@DrawableRes int id, float scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(IpuDisplayManager.getMainDisplayResContext().getResources(), id, options);

        // The target size comes from the first, bounds-only pass and is truncated. The second pass
        // decodes the pixels, which are then resized to that size without filtering.
        int width = (int) (options.outWidth * scale);
        int height = (int) (options.outHeight * scale);

        options.inJustDecodeBounds = false; // 设置为 false，以便读取图像像素数据
        Bitmap originalBitmap = BitmapFactory.decodeResource(IpuDisplayManager.getMainDisplayResContext().getResources(), id, options);
        return Bitmap.createScaledBitmap(originalBitmap, width, height, false);
    }

    public static Bitmap getTargetHeightBitmapFromVector(@DrawableRes int drawableId, int height) {
        Drawable vectorDrawable = IpuDisplayManager.getMainDisplayResContext().getDrawable(drawableId);
        // Both overloads return null when the resource gives no drawable, and otherwise render it
        // at the requested height.
        if (vectorDrawable == null) {
            return null;
        }
        return createBitmapFromDrawable(height, vectorDrawable);
    }

    public static Bitmap getTargetHeightBitmapFromVector(@DrawableRes int drawableId, int height,
                                                         @ColorRes int tintColor) {
        Drawable vectorDrawable = IpuDisplayManager.getMainDisplayResContext().getDrawable(drawableId);
        if (vectorDrawable == null) {
            return null;
        }
        // The colour resource is resolved and set as the tint before the drawable is rendered.
        vectorDrawable.setTint(IpuDisplayManager.getMainDisplayResContext().getColor(tintColor));
        return createBitmapFromDrawable(height, vectorDrawable);
    }

    @NonNull
    public static Bitmap createBitmapFromDrawable(int height, Drawable vectorDrawable) {
        int intrinsicHeight = vectorDrawable.getIntrinsicHeight();
        int width = vectorDrawable.getIntrinsicWidth();
        // The width keeps the intrinsic aspect ratio using integer arithmetic: a 48x24 drawable at
        // height 60 gives 48*60/24 = 120, while a 50x30 one at height 40 gives 2000/30 = 66.
        int wifth = width * height / intrinsicHeight;
        Bitmap bitmap = Bitmap.createBitmap(wifth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        bitmap.setDensity(IpuDisplayManager.getDensity());
        return bitmap;
    }

    /**
     * Output of changeBitmapSizeFor10Bit; the bitmap stays null and both borders stay 0 when no
     * padding was needed.
     */
    public static class ChangeBitmapSizeResult {
        public Bitmap mResultBitmap = null;
        public int mBorderX = 0;
        public int mBorderY = 0;
    }

    public static Bitmap createEmptyBitmapByDefaultDensity(int width, int height, @NonNull Bitmap.Config config) {
        Bitmap bmp = Bitmap.createBitmap(width, height, config);
        bmp.setDensity(IpuDisplayManager.getDensity());
        return bmp;
    }

    public static ChangeBitmapSizeResult changeBitmapSizeFor10Bit(final Bitmap bitmap,
                                                                  final WatermarkBitmapHold holdInfo,
                                                                  final WatermarkYuvInfo yuvInfo) {
        ChangeBitmapSizeResult result = new ChangeBitmapSizeResult();
        int newBorderX = holdInfo.getBorderX();
        int newBorderY = holdInfo.getBorderY();
        Bitmap newBitmap;

        // Padding happens only for 10-bit output that is not from the visual path, and only when
        // either side is under 520.
        if (yuvInfo.is10bitEnable && !yuvInfo.isFromVisual
                && (bitmap.getHeight() < BIT10_MIN_HEIGHT || bitmap.getWidth() < BIT10_MIN_WIDTH)) {
            int w = Math.max(bitmap.getWidth(), BIT10_MIN_WIDTH);
            int h = Math.max(bitmap.getHeight(), BIT10_MIN_HEIGHT);
            // A negative pad means that side is already large enough, and Math.max clamps it to 0
            // wherever it is used as an offset or a border reduction.
            int padX = BIT10_MIN_WIDTH - bitmap.getWidth();
            int padY = BIT10_MIN_HEIGHT - bitmap.getHeight();
            int l = 0;
            int t = 0;
            // If the horizontal pad is smaller than the border, the image shifts right by the pad
            // and the border shrinks by it; otherwise the image stays at x 0 and the extra width
            // lies on the right. Vertically the outcome is reversed: a pad smaller than the border
            // only shrinks the border, while a larger pad moves the image down by it. For a
            // 400x600 bitmap with borders 200 and 50, padX 120 gives l 120 and border 80, and padY
            // -80 leaves the border at 50 with t 0.
            if (padX < newBorderX) {
                l = Math.max(padX, 0);
                newBorderX -= Math.max(padX, 0);
            }
            if (padY < newBorderY) {
                newBorderY -= Math.max(padY, 0);
            } else {
                t = padY;
            }
            newBitmap = createEmptyBitmapByDefaultDensity(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(l, t, bitmap.getWidth() + l, bitmap.getHeight() + t), new Paint());
            result.mResultBitmap = newBitmap;
            result.mBorderX = newBorderX;
            result.mBorderY = newBorderY;
        }
        return result;
    }

    public static int getAlignedStrideUpTo4(final int realWidth) {
        // Rounds up to a multiple of 4 by adding 3 and clearing the two low bits, so 521 becomes
        // 524 and 520 stays 520.
        return (realWidth + 3) >> 2 << 2;
    }
}
