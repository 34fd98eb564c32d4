/*
 * Computes, from a segmentation result whose mask stores a layer flag per pixel, which layers a
 * brush mask covers and by how much, and turns chosen layer flags into ALPHA_8 mask bitmaps.
 * calculateOverlapArea keeps only the segment-mask pixels that lie inside the brush, using SRC_IN,
 * then reads those bytes back and counts them per flag through EliminateMaskHelper.
 * filterAlpha8Layer merges the chosen layers into one mask, while splitAlpha8Layer gives each
 * chosen layer its own mask. Both map each pixel's flag through a lookup table sized by the
 * largest chosen index.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.util.Log;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.OverlapLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationLayer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 擦除layer选区过滤的工具类
 */
public class EliminateMaskFilter {
    /**
     * Cast to byte, -1 becomes 0xFF, so with complete fill a chosen layer is drawn fully opaque
     * instead of using its index as alpha.
     */
    private static final int MASK_COMPLETE_FILL_NUM = -1;
    private static final String TAG = LogTags.getPluginsImplTag("EliminateMaskFilter");

    /**
     * Shared x and y offset for drawBitmap, so every mask is drawn aligned at the canvas origin.
     */
    private static final Float MASK_DRAW_OVERLAPS_AREA = 0f;

    /**
     * 在抹除区域mask叠加目标区域mask，得到两者叠加部分的区域mask，并统计每个图层的重叠情况
     */
    public static List<OverlapLayer> calculateOverlapArea(SegmentResult segmentResult, Bitmap pathMask) {
        // Works on an ARGB_8888 copy so the segment mask itself is left untouched; the copy is
        // recycled as soon as the overlap mask has been drawn.
        Bitmap secondMask = segmentResult.getMask().copy(Bitmap.Config.ARGB_8888, false);
        Bitmap overlapsMask = drawOverlapsArea(secondMask, pathMask);
        secondMask.recycle();
        return getLayersInOverlap(segmentResult, overlapsMask);
    }

    private static Bitmap drawOverlapsArea(Bitmap maskBitmap, Bitmap pathMask) {
        // The canvas takes maskBitmap's size, and pathMask is drawn unscaled at the origin, so any
        // part of it beyond these bounds is cut off.
        Bitmap newMask = requestBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), null);
        Canvas canvas = new Canvas(newMask);
        Paint maskPaint = new Paint();
        canvas.drawBitmap(pathMask, MASK_DRAW_OVERLAPS_AREA, MASK_DRAW_OVERLAPS_AREA, null);
        // SRC_IN keeps the segment mask's pixels only where pathMask left alpha, so values survive
        // only under the brush stroke.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(maskBitmap, MASK_DRAW_OVERLAPS_AREA, MASK_DRAW_OVERLAPS_AREA, maskPaint);
        // The ALPHA_8 copy gives one byte per pixel for getLayersInOverlap to count; only the
        // alpha channel of the kept pixels survives it.
        return newMask.copy(Bitmap.Config.ALPHA_8, true);
    }

    /**
     * 获取Alpha8类型的mask
     */
    public static Bitmap filterAlpha8Layer(byte[] maskFlags, int maskWidth, int maskHeight,
                                           List<Integer> layers, boolean isCompleteFill) {
        // An empty layer list gives null rather than an empty bitmap.
        if (layers.isEmpty()) {
            return null;
        }
        int maxSize;
        // 取layers中的max代表maxLayerIndex
        maxSize = 0;
        for (int layer : layers) {
            if (layer > maxSize) {
                maxSize = layer;
            }
        }
        // The table length is the largest chosen index plus one; e.g. layers {2, 5} give a 6-entry
        // table in which only entries 2 and 5 are non-zero.
        maxSize = maxSize + 1;
        // maxLayerIndex对应的layer是否展示
        byte[] layerTable = new byte[maxSize];
        for (int layer : layers) {
            // 只填充layerTable存在的部分
            layerTable[layer] = isCompleteFill ? (byte) MASK_COMPLETE_FILL_NUM : (byte) layer;
        }
        // Pixels whose flag lies past the table, or belongs to an unchosen layer, stay 0
        // (transparent); e.g. flag 5 maps to 0xFF with complete fill and to alpha 5 without it.
        byte[] maskData = new byte[maskFlags.length];
        for (int i = 0; i < maskFlags.length; i++) {
            // Bytes are read unsigned so that flags 128 to 255 compare correctly against maxSize.
            int maskFlag = maskFlags[i] & 0xFF;
            if (maskFlag < maxSize) {
                maskData[i] = layerTable[maskFlag];
            }
        }
        Bitmap layerMask = requestBitmap(maskWidth, maskHeight, Bitmap.Config.ALPHA_8);
        ByteBuffer byteMask = ByteBuffer.wrap(maskData);
        // maskData holds one byte per pixel, matching ALPHA_8, so maskFlags is expected to be
        // width times height bytes long.
        layerMask.copyPixelsFromBuffer(byteMask);
        return layerMask;
    }

    private static List<OverlapLayer> getLayersInOverlap(SegmentResult segmentResult, Bitmap mask) {
        byte[] maskFlags = EliminateMaskHelper.convertMaskToByteArray(mask);
        // layerArea[f] counts the overlap pixels carrying flag f; pixels outside the brush are 0
        // after SRC_IN and so fall into index 0.
        int[] layerArea = EliminateMaskHelper.parseLayerArea(maskFlags, segmentResult.getLayersCapacity());
        List<SegmentationLayer> layers = segmentResult.getMaskMetadata().getLayers();

        List<OverlapLayer> overlapLayers = new ArrayList<>();
        for (SegmentationLayer detail : layers) {
            // The ratio divides by the layer's whole area; e.g. 300 overlap pixels on a 1200-pixel
            // layer give 0.25.
            int overlapArea = layerArea[detail.getMaskFlag()];
            float overlapAreaRatio = (float) overlapArea / detail.getMaskArea();
            overlapLayers.add(new OverlapLayer(detail, overlapArea, overlapAreaRatio));
        }
        return overlapLayers;
    }

    private static Bitmap requestBitmap(int newWidth, int newHeight, Bitmap.Config config) {
        // A null config means ARGB_8888; the bitmap is created through BitmapUtil's retrying
        // helper.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return BitmapUtil.createBitmapWithErrorCatchRetry(newWidth, newHeight, config);
    }

    /**
     * 获取分割图层，将每个图层的mask都独立出来
     * @param maskFlags 分割模型输出的mask数据
     * @param maskWidth 分割的mask宽度
     * @param maskHeight 分割的mask高度
     * @param layers 需要拆分的层级索引
     * @param isCompleteFill 是否抹除mask整体填充
     * @return 每个层级独立的mask
     */
    public static List<Bitmap> splitAlpha8Layer(byte[] maskFlags, int maskWidth, int maskHeight,
                                                List<Integer> layers, boolean isCompleteFill) {
        LogUtil.d(TAG, "[splitAlpha8Layer] execute");
        if (layers.isEmpty()) {
            return null;
        }
        final long startTime = SystemClock.elapsedRealtime();
        // 取layers中的max代表maxLayerIndex
        int maxSize = 0;
        for (int layer : layers) {
            if (layer > maxSize) {
                maxSize = layer;
            }
        }
        maxSize = maxSize + 1;
        // maxLayerIndex对应的layer是否展示
        byte[] layerTable = new byte[maxSize];
        // One full-size byte array per chosen layer; unchosen indices stay null and are skipped
        // both while filling and while building bitmaps.
        byte[][] maskLayers = new byte[maxSize][];
        for (int layer : layers) {
            // 只填充layerTable存在的部分
            layerTable[layer] = isCompleteFill ? (byte) MASK_COMPLETE_FILL_NUM : (byte) layer;
            maskLayers[layer] = new byte[maskFlags.length];
        }
        Log.d(TAG, "layerTable: " + Arrays.toString(layerTable));
        // 生成每个层级分割mask
        for (int i = 0; i < maskFlags.length; i++) {
            int maskFlag = maskFlags[i] & 0xFF;
            // Each pixel is written only into its own layer's array, so the output masks never
            // overlap.
            if (maskFlag < maxSize && maskLayers[maskFlag] != null) {
                maskLayers[maskFlag][i] = layerTable[maskFlag];
            }
        }
        List<Bitmap> layerMasks = new ArrayList<>();
        // Walking indices in ascending order orders the list by layer index rather than by the
        // order in layers, and a duplicated index still yields a single bitmap.
        for (int i = 0; i < maxSize; i++) {
            byte[] maskData = maskLayers[i];
            if (maskData == null) {
                continue;
            }
            Bitmap layerMask = requestBitmap(maskWidth, maskHeight, Bitmap.Config.ALPHA_8);
            ByteBuffer byteMask = ByteBuffer.wrap(maskData);
            layerMask.copyPixelsFromBuffer(byteMask);
            layerMasks.add(layerMask);
        }
        LogUtil.d(TAG, "[splitAlpha8Layer] cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        return layerMasks;
    }
}
