/*
 * Builds the layer-recognition result for a manual brush erase. recognizeLayer draws the brush
 * path into a mask, sets the onlyPreComplete flag through isOnlyPreComplete, and removes the
 * brushed area from the text mask. isOnlyPreComplete ORs three separate checks (brush area too
 * big, overlap with text, overlap with a person layer), so any one of them sets the flag.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateRequesterParams;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerRecognizeResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.OverlapLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动区域擦除请求器
 */
public class ManualEliminateRequester extends MaskEliminateRequester {
    private static final String TAG = LogTags.getPluginsImplTag("ManualEliminateRequester");
    /**
     * A fraction of the person layer's own area: 0.01 means more than 1% of that layer lies under
     * the brush.
     */
    private static final float OVERLAP_WITH_PERSON_AREA_RATIO_THRESHOLD = 0.01f;
    /**
     * A fraction of the brush area: at least 1% of the brush must lie on text.
     */
    private static final float OVERLAP_WITH_TEXT_AREA_RATIO_THRESHOLD = 0.01f;

    public ManualEliminateRequester(@NonNull EliminateClientManager eliminateClientManager, @NonNull EliminateRequesterParams requesterParams, @NonNull AIEliminateEngine.EliminateListener eliminateListener) {
        super(eliminateClientManager, requesterParams, eliminateListener);
    }

    private boolean isOnlyPreComplete(Bitmap pathMask, SegmentResult segmentResult) {
        // 抹除区域的面积
        int pathMaskArea = EliminateMaskHelper.getMaskArea(pathMask);
        boolean onlyPreComplete = (isMaskAreaTooBig(pathMaskArea));
        Bitmap textMask = mRequesterParams.getTextBitmap();
        boolean overLapWithText = new EliminateTextMaskFilter(segmentResult, pathMask, textMask)
                .isOverlapWithText(OVERLAP_WITH_TEXT_AREA_RATIO_THRESHOLD);
        // The flags are OR-ed, so any single check is enough and a later check cannot clear an
        // earlier one.
        onlyPreComplete |= overLapWithText;

        // 本次涂抹与各图层的重叠情况
        List<OverlapLayer> overlapLayerList = EliminateMaskFilter.calculateOverlapArea(segmentResult, pathMask);
        // 在层级列表里，有一个层级有人物
        List<OverlapLayer> overlapMaskInfo = new ArrayList<>();
        for (OverlapLayer layer : overlapLayerList) {
            // The person ratio divides by the layer's area, unlike the text check, which divides
            // by brush area; e.g. 50 brushed pixels on a 2000-pixel person give 0.025, above the
            // threshold.
            if (layer.getSegmentationLayer().isPerson()
                    && layer.getOverlapAreaRatio() > OVERLAP_WITH_PERSON_AREA_RATIO_THRESHOLD) {
                overlapMaskInfo.add(layer);
            }
        }
        boolean isOverlapWithPerson = !overlapMaskInfo.isEmpty();
        onlyPreComplete |= isOverlapWithPerson;
        return onlyPreComplete;
    }

    /**
     * 抹除区域需要完整填充抹除layerMask区域
     * @return layer信息
     */
    @Override
    public LayerRecognizeResult recognizeLayer() {
        final long startTime = SystemClock.elapsedRealtime();
        Bitmap pathMask = createMask();
        // isFill is false, so only the stroke itself is erased, not the area it encloses.
        pathMask = EliminateMaskHelper.drawPath(pathMask, mRequesterParams.getPath(), false);
        pathMask = resizePathMaskIfNeed(pathMask);
        // Recognition stops with null if no usable mask remains after drawing and resizing.
        if (pathMask == null) {
            LogUtil.e(TAG, "[recognizeLayer] drawPath error, pathMask is null");
            return null;
        }
        // 获取segmentResult
        SegmentResult segmentResult = mRequesterParams.getSegmentationInfo().getSegmentResult();
        if (segmentResult == null) {
            // Without segmentation data, the result is built from the brush mask alone and every
            // layer check is skipped.
            return getEmptyRecognizeResult(pathMask);
        }
        // Computed before the text mask is cleared, so the text-overlap check sees the full text
        // mask.
        boolean onlyPreComplete = isOnlyPreComplete(pathMask, segmentResult);
        // 移除文字mask中与抹除区域重叠的部分
        Bitmap textMask = mRequesterParams.getTextBitmap();
        EliminateTextMaskFilter filter = new EliminateTextMaskFilter(segmentResult, pathMask, textMask);
        // The filter's own text mask serves only isOverlapWithText; here the mask is passed
        // explicitly to clearOverlapsArea.
        textMask = textMask == null ? null : filter.clearOverlapsArea(textMask, pathMask);
        // 抹除选区大小
        int pathMaskArea = EliminateMaskHelper.getMaskArea(pathMask);
        LogUtil.d(TAG, "[recognizeLayer] cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        List<LayerInfo> usedLayers = new ArrayList<>();
        // usedLayers holds a single default LayerInfo, not the layers the brush overlaps.
        usedLayers.add(new LayerInfo());
        return new LayerRecognizeResult(pathMask, getPersonMask(), onlyPreComplete,
                false, false, textMask, pathMaskArea, usedLayers, "");
    }
}
