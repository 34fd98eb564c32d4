/*
 * Compares a text mask with a brush-path mask, both handled at the segmentation mask's size. It
 * can measure how much of the brush lies on text, and it can strip the brushed area out of a text
 * mask. The constructor fixes the two masks and the output size. isOverlapWithText intersects the
 * masks with SRC_IN and compares pixel counts, while clearOverlapsArea applies SRC_OUT to bitmaps
 * the caller passes in.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;

/**
 * 文字以及擦除笔迹重叠的区域过滤
 */
public class EliminateTextMaskFilter {
    private static final String TAG = LogTags.getPluginsImplTag("EliminateTextMaskFilter");

    private static final Float MASK_DRAW_OVERLAPS_AREA = 0f;
    /**
     * Upper bound on the overlap ratio; a ratio above 1 is not treated as overlap.
     */
    private static final Float MASK_DRAW_OVERLAPS = 1.0f;

    private final Bitmap mPathMask;
    private final Bitmap mTextMask;
    private final int mMaskWidth;
    private final int mMaskHeight;

    public EliminateTextMaskFilter(@NonNull SegmentResult segmentResult, @NonNull Bitmap pathMask, Bitmap textMask) {
        mPathMask = pathMask;
        mTextMask = textMask;
        // Output bitmaps are sized from the segmentation mask rather than from either input, and
        // inputs are drawn unscaled at the origin.
        mMaskWidth = segmentResult.getMask().getWidth();
        mMaskHeight = segmentResult.getMask().getHeight();
    }

    /**
     * 根据xfermode计算重叠mask区域
     *
     * @param srcMask 在dstMask范围内绘制的mask
     * @param dstMask 先绘制的mask
     * @return 重叠区域mask
     */
    private Bitmap drawOverlapsArea(Bitmap srcMask, Bitmap dstMask) {
        LogUtil.d(TAG, "drawOverlapsArea called");
        // 计算出需要去除的重叠区域
        Bitmap newMask = Bitmap.createBitmap(mMaskWidth, mMaskHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMask);
        // 首先绘制dstMask，然后绘制处于dstMask内的srcMask
        Paint maskPaint = new Paint();
        canvas.drawBitmap(dstMask, MASK_DRAW_OVERLAPS_AREA, MASK_DRAW_OVERLAPS_AREA, maskPaint);
        // SRC_IN keeps srcMask only where dstMask already has alpha, leaving just the shared
        // region.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcMask, MASK_DRAW_OVERLAPS_AREA, MASK_DRAW_OVERLAPS_AREA, maskPaint);
        maskPaint.setXfermode(null);
        // The ALPHA_8 copy gives one byte per pixel for getMaskArea to count.
        return newMask.copy(Bitmap.Config.ALPHA_8, true);
    }

    /**
     * 清除重叠区域的mask区域
     * 生成一个新的mask，只保留textMask中不在pathMask内的部分
     *
     * @param textMask 文字mask
     * @param pathMask 路径mask
     * @return 移除重叠区域的textMask
     */
    public Bitmap clearOverlapsArea(Bitmap textMask, Bitmap pathMask) {
        LogUtil.d(TAG, "clearOverlapsArea called");
        Bitmap newMask = Bitmap.createBitmap(mMaskWidth, mMaskHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMask);
        Paint maskPaint = new Paint();
        canvas.drawBitmap(pathMask, MASK_DRAW_OVERLAPS_AREA, MASK_DRAW_OVERLAPS_AREA, maskPaint);
        // SRC_OUT keeps textMask only where the path mask is transparent, which removes the text
        // lying under the brush.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // 移除重叠区域
        canvas.drawBitmap(textMask, MASK_DRAW_OVERLAPS_AREA, MASK_DRAW_OVERLAPS_AREA, maskPaint);
        maskPaint.setXfermode(null);
        // Returned as ARGB_8888, unlike drawOverlapsArea, so colour is kept along with alpha.
        return newMask.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 计算原始textMask与pathMask重叠的区域
     * @param threshold 重叠阈值
     * @return 是否重叠
     */
    public boolean isOverlapWithText(float threshold) {
        boolean isOverlapWithText = false;
        final long startTime = SystemClock.elapsedRealtime();
        // Without a text mask the answer is always false.
        if (mTextMask != null) {
            Bitmap overlapMask = drawOverlapsArea(mTextMask, mPathMask);
            final int pathMaskArea = EliminateMaskHelper.getMaskArea(mPathMask);
            final int overlapMaskArea = EliminateMaskHelper.getMaskArea(overlapMask);
            // The overlap mask is needed only for counting, so it is recycled right away.
            overlapMask.recycle();
            LogUtil.d(TAG, "[isOverlapWithText] overlapMaskArea = " + overlapMaskArea + ", cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            // Overlap pixels are divided by brush pixels; e.g. 30 of 2000 gives 0.015, which
            // passes a 0.01 threshold, and an empty brush gives 0.
            float overlapMaskAreaRatio = pathMaskArea <= 0 ? 0f : (float) overlapMaskArea / pathMaskArea;
            isOverlapWithText = overlapMaskAreaRatio >= threshold && overlapMaskAreaRatio <= MASK_DRAW_OVERLAPS;
        }
        return isOverlapWithText;
    }
}
