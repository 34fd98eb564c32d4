/*
 * Mask helpers shared by the eliminate filters and requesters: they rasterize a brush stroke into
 * a mask, read a bitmap's raw pixel bytes, count pixels per layer flag, count non-background
 * pixels, and intersect one mask with another using SRC_IN. The methods keep no state of their
 * own; drawPath and extractLayersByMask draw into the caller's bitmap in place.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminatePath;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 擦除mask辅助工具类
 */
public class EliminateMaskHelper {
    private static final String TAG = LogTags.getPluginsImplTag("EliminateMaskHelper");

    /**
     * Upper bound on the layer count that parseLayerArea will tally.
     */
    private static final int MASK_MAX_LAYER_COUNT = 128;
    /**
     * Used as the clear colour in drawPath and as the "empty" byte value in getMaskArea.
     */
    private static final byte MASK_BACKGROUND = 0;

    /**
     * 把擦除或恢复的笔迹绘制到指定画布上
     * 笔迹信息包含：宽度、形状（折线）、是否填充笔迹包围的区域
     *
     * @param bitmap 外部覆盖绘制的画布mask
     * @param path 涂抹笔迹信息
     * @param isFill 是否将笔迹的区域填充
     * @return 绘制好涂抹笔迹的画布mask
     */
    public static Bitmap drawPath(@NonNull Bitmap bitmap, EliminatePath path, boolean isFill) {
        // A missing path, no points, or a stroke thinner than one pixel gives null, so callers
        // must null-check the result.
        if (path == null || path.getPoints().isEmpty() || path.getStrokeWidth() < 1f) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = getPaint(path.getStrokeWidth());
        canvas.drawColor(MASK_BACKGROUND);

        Path drawPath = getDrawPath(path.getPoints());
        if (drawPath == null) {
            return null;
        }
        // The stroke is drawn first with round caps and joins; with isFill, the same path is then
        // filled, which closes the polyline and also covers the enclosed area.
        canvas.drawPath(drawPath, paint);
        if (isFill) {
            // 填充整个区域
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(drawPath, paint);
        }
        return bitmap;
    }

    /**
     * 把笔迹点连接为折线Path对象，返回笔迹Path
     *
     * @param points 涂抹矩阵化后的点
     * @return 本次涂抹展示的Path
     */
    private static Path getDrawPath(List<PointF> points) {
        if (points.isEmpty()) {
            return null;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).x;
            float y = points.get(i).y;
            if (i == 0) {
                // The first point starts the path and each later point adds a straight segment to
                // it.
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    private static Paint getPaint(float strokeWidth) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Anti-aliasing and dithering are off so that stroke pixels are fully white with no
        // partial alpha at the edges.
        paint.setAntiAlias(false);
        paint.setDither(false);
        return paint;
    }

    /**
     * 把bitmap按layer分割（region）
     * 通过metaData里面的layer索引
     *
     * @param maskFlags 分区后的mask按像素点存储数据
     * @param layerCount 当前分割mask的图层数量
     * @return layerCount 长度数组，数组的值是当前图层像素点的数量
     */
    public static int[] parseLayerArea(byte[] maskFlags, int layerCount) {
        int[] layerArea = new int[0];
        // More than 128 layers returns an empty array instead of counting.
        if (layerCount > MASK_MAX_LAYER_COUNT) {
            return layerArea;
        }
        // int数组用来统计index在flag中出现的次数
        layerArea = new int[layerCount];
        for (byte flag : maskFlags) {
            // Each byte is used directly as the index, so flags are expected to lie between 0 and
            // layerCount minus 1; e.g. bytes {0,2,2} with layerCount 3 give {1,0,2}.
            layerArea[flag]++;
        }
        return layerArea;
    }

    /**
     * 把mask转byte[]
     */
    public static byte[] convertMaskToByteArray(@NonNull Bitmap bitmap) {
        // The buffer is sized by getByteCount, so the array holds all pixel data in the bitmap's
        // own layout: one byte per pixel for ALPHA_8, four for ARGB_8888.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * 根据抹除图层选区mask、原图、涂抹错误区域的透明mask，获取实际需要抹除的图层区域mask
     */
    public static void extractLayersByMask(Bitmap newMask, Bitmap illegalMask, Bitmap originMask) {
        Canvas canvas = new Canvas(newMask);
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(false);
        maskPaint.setDither(false);
        maskPaint.setFilterBitmap(false);
        Rect dstRect = new Rect(0, 0, newMask.getWidth(), newMask.getHeight());

        // Both bitmaps are scaled to newMask's full bounds; originMask is drawn first as the
        // destination, and SRC_IN then keeps illegalMask only where originMask has alpha.
        canvas.drawBitmap(originMask, new Rect(0, 0, originMask.getWidth(), originMask.getHeight()), dstRect, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(illegalMask, new Rect(0, 0, illegalMask.getWidth(), illegalMask.getHeight()), dstRect, maskPaint);
    }

    /**
     * 获取当前mask的像素点数量
     * 此处默认的mask只涂抹二元分类的区域
     */
    public static int getMaskArea(Bitmap secondMask) {
        byte[] maskFlags = convertMaskToByteArray(secondMask);
        int bufferSize;
        // The stride is the number of bytes per pixel, so only the first byte of each pixel is
        // tested; any other config is logged and counted as 0.
        if (secondMask.getConfig() == Bitmap.Config.ALPHA_8) {
            bufferSize = 1;
        } else if (secondMask.getConfig() == Bitmap.Config.ARGB_8888) {
            bufferSize = 4;
        } else {
            LogUtil.e(TAG, "getMaskArea error config: " + secondMask.getConfig());
            return 0;
        }
        int n = 0;
        for (int i = 0; i < maskFlags.length; i += bufferSize) {
            if (maskFlags[i] != MASK_BACKGROUND) {
                n++;
            }
        }
        return n;
    }
}
