/*
 * Turns a path drawn by the user into the mask to erase. recognizeLayer draws the path into a
 * mask, measures how much each segmentation layer overlaps it, and getSelectedLayers tries to
 * replace the path mask with whole non-background layers that overlap it strongly, refined by the
 * significance client. It then decides from overlaps with person layers whether only
 * pre-completion is allowed and whether erasing is refused, and clears text areas that overlap the
 * chosen mask. Inputs and clients come from the inherited mRequesterParams and mClientManager.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.meowaigc.data.SegmentData;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminatePath;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateRequesterParams;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerRecognizeResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.OverlapLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈图抠图执行器
 */
public class CircleEliminateRequester extends MaskEliminateRequester {
    /**
     * A non-background layer counts as selected when its overlap ratio is strictly above this
     * value; it is also the upper bound of the person-overlap range used for refusal.
     */
    private static final float LAYER_SELECTED_AREA_RATIO_THRESHOLD = 0.85f;
    /**
     * Boundary between slight and noticeable overlap with a person layer, shared by the
     * pre-complete, refusal and person-layer checks.
     */
    private static final float PRE_COMPLETE_OVERLAP_WITH_PERSON_MAX_THRESHOLD = 0.05F;
    /**
     * The selected layers must cover at least this fraction of the path mask area, or the path
     * mask is used instead.
     */
    private static final float LAYER_MIN_AREA_IN_USE_SELECT = 0.1f;
    private static final String TAG = LogTags.getPluginsImplTag("CircleEliminateRequester");
    /**
     * Read once from the request params at construction.
     */
    private final boolean mIsInteractiveSegmentationSupport;

    public CircleEliminateRequester(@NonNull EliminateClientManager clientManager, @NonNull EliminateRequesterParams requestParams,
                                    @NonNull AIEliminateEngine.EliminateListener listener) {
        super(clientManager, requestParams, listener);
        mIsInteractiveSegmentationSupport = requestParams.isInteractiveSegmentationSupport();
    }

    @Override
    public LayerRecognizeResult recognizeLayer() {
        long startTime = SystemClock.elapsedRealtime();
        Bitmap originBitmap = createMask();
        EliminatePath path = mRequesterParams.getPath();
        Bitmap pathMask = EliminateMaskHelper.drawPath(originBitmap, path, true);
        pathMask = resizePathMaskIfNeed(pathMask);
        // The check covers both drawing and resizing, since either step may leave pathMask null.
        if (pathMask == null) {
            LogUtil.e(TAG, "[recognizeLayer] drawPath error, pathMask is null");
            return null;
        }
        SegmentResult segmentResult = mRequesterParams.getSegmentationInfo().getSegmentResult();
        // Without a segmentation result there are no layers to match, so the path mask is returned
        // through getEmptyRecognizeResult.
        if (segmentResult == null) {
            return getEmptyRecognizeResult(pathMask);
        }

        int totalArea = EliminateMaskHelper.getMaskArea(pathMask);
        List<OverlapLayer> overlapLayers = EliminateMaskFilter.calculateOverlapArea(segmentResult, pathMask);
        Pair<Pair<Bitmap, Integer>, String> layerSelectedPair = getSelectedLayers(overlapLayers, pathMask, totalArea, segmentResult);
        Pair<Bitmap, Integer> layerSelected = layerSelectedPair.first;
        // Falling back to the path mask itself keeps the identity test below meaningful:
        // isLayerChanged is true only when layer selection produced a different bitmap.
        if (layerSelected == null) {
            layerSelected = new Pair<>(pathMask, totalArea);
        }
        boolean isLayerChanged = layerSelected.first != pathMask;
        boolean isOnlyPreComplete = isOnlyPreComplete(layerSelected.second, overlapLayers, isLayerChanged);
        Bitmap textBitmap = mRequesterParams.getTextBitmap();
        EliminateTextMaskFilter eliminateTextMaskFilter = new EliminateTextMaskFilter(segmentResult, layerSelected.first, textBitmap);
        // The text mask is cleaned only when a text bitmap was supplied; otherwise null is passed
        // on.
        Bitmap textClearedMask = textBitmap == null ? null : eliminateTextMaskFilter.clearOverlapsArea(textBitmap, layerSelected.first);
        boolean isRefuseEliminate = isRefuseEliminate(overlapLayers, isLayerChanged);
        LogUtil.w(TAG, LogTextBuilderUtils.newLogBuilder("[recognizeLayer] cost time: ").append(SystemClock.elapsedRealtime() - startTime).append(" ms").toString());
        List<LayerInfo> selectedLayers = new ArrayList<>();
        // The result carries a single default LayerInfo.
        selectedLayers.add(new LayerInfo());
        return new LayerRecognizeResult(layerSelected.first, getPersonMask(), isOnlyPreComplete, isLayerChanged,
                isRefuseEliminate, textClearedMask, layerSelected.second, selectedLayers, layerSelectedPair.second);
    }

    /**
     * Returns true in any of three cases, checked in order: the segmentation marked the content as
     * doubtful, the mask area exceeds the limit, or the path mask was kept and
     * getPersonLayersByRatio found no person layer in the 0 to 0.05 range.
     */
    private boolean isOnlyPreComplete(int maskArea, List<OverlapLayer> overlapLayers, boolean isLayerChanged) {
        if (mRequesterParams.getSegmentationInfo() != null && mRequesterParams.getSegmentationInfo().isContentDoubtful()) {
            LogUtil.w(TAG, "[isOnlyPreComplete] image content is doubtful, so return true");
            return true;
        }
        //蒙版区域超出最大区域限制
        if (isMaskAreaTooBig(maskArea)) {
            LogUtil.w(TAG, "[isOnlyPreComplete] mask area is too big, so return true");
            return true;
        }
        List<OverlapLayer> overlapPersonLayers = getPersonLayersByRatio(overlapLayers, 0.0F, PRE_COMPLETE_OVERLAP_WITH_PERSON_MAX_THRESHOLD);
        //图层未变化且没有与人物轻微重合(小于5%)的图层时，只做预填补
        if (!isLayerChanged && overlapPersonLayers.isEmpty()) {
            LogUtil.w(TAG, "[isOnlyPreComplete] mask overlap with person, so return true");
            return true;
        }
        return false;
    }

    /**
     * Refuses only when the path mask was kept and some person layer overlaps within the 0.05 to
     * 0.85 range; a changed layer never refuses.
     */
    private boolean isRefuseEliminate(List<OverlapLayer> overlapLayers, boolean isLayerChanged) {
        List<OverlapLayer> overlapPersonLayers = getPersonLayersByRatio(overlapLayers, PRE_COMPLETE_OVERLAP_WITH_PERSON_MAX_THRESHOLD, LAYER_SELECTED_AREA_RATIO_THRESHOLD);
        return !isLayerChanged && !overlapPersonLayers.isEmpty();
    }

    private boolean isLayersTooSmall(int layerArea, int maskArea) {
        // Example: for a path mask of 10000 pixels the limit is 1000, so a layer area of 900 is
        // too small; 1000 passes, because the comparison is strict.
        return maskArea * LAYER_MIN_AREA_IN_USE_SELECT > layerArea;
    }

    /**
     * Returns a pair whose first value is the refined mask with its pixel area, or null when
     * nothing usable was selected, and whose second value is the type tag of the largest selected
     * layer, or an empty string.
     */
    private Pair<Pair<Bitmap, Integer>, String> getSelectedLayers(List<OverlapLayer> overlapLayers, Bitmap pathMask, int totalArea,
                                                                  SegmentResult result) {
        List<OverlapLayer> layerSelected = getLayersSelected(overlapLayers);
        List<OverlapLayer> overlapPersonLayers = getPersonOverlapLayer(overlapLayers);
        SegmentData segmentData = result.getMaskMetadata().getLabels();
        List<Integer> flagList = getMaskFlags(layerSelected);
        Bitmap finalMask;
        if (!layerSelected.isEmpty()) {
            finalMask = mClientManager.getSignificanceSegmentClient().detect(
                    mRequesterParams.getBitmap(), result.getMask(), pathMask,
                    segmentData != null ? segmentData.toJson() : "", flagList);
            // If the significance client yields nothing, the mask is built directly from the raw
            // mask array, keeping the pixels whose flags belong to the selected layers.
            if (finalMask == null) {
                LogUtil.d(TAG, "[getSelectedLayers] significanceSegment execute fail, use originally selected layer");
                finalMask = EliminateMaskFilter.filterAlpha8Layer(result.getMaskArray(), result.getMask().getWidth(),
                        result.getMask().getHeight(), flagList, true);
            }
        } else {
            // This branch only logs; finalMask is null either way.
            if (!mIsInteractiveSegmentationSupport || !overlapPersonLayers.isEmpty()) {
                LogUtil.d(TAG, "[getSelectedLayers] layerSelected is empty and not support interactiveSegment");
            }
            finalMask = null;
        }
        if (finalMask == null) {
            LogUtil.e(TAG, "[getSelectedLayers] no layers selected");
            return new Pair<>(null, "");
        }
        int layerArea = EliminateMaskHelper.getMaskArea(finalMask);
        Pair<Bitmap, Integer> result4Layer = null;
        // A too-small result leaves result4Layer null, so recognizeLayer falls back to the path
        // mask while still receiving any tag.
        if (isLayersTooSmall(layerArea, totalArea)) {
            LogUtil.e(TAG, "[getSelectedLayers] the selected layers is too small");
        } else {
            result4Layer = new Pair<>(finalMask, layerArea);
        }
        String layerType = "";
        // A tag is chosen only when a layer-based mask was kept.
        if (result4Layer != null && !layerSelected.isEmpty()) {
            layerType = getFlagType(layerSelected);
        }
        return new Pair<>(result4Layer, layerType);
    }

    private List<OverlapLayer> getLayersSelected(List<OverlapLayer> overlapLayers) {
        List<OverlapLayer> layerOverlapSelected = new ArrayList<>();
        for (OverlapLayer overlapLayer : overlapLayers) {
            // Background layers are never chosen, however much they overlap.
            if (!overlapLayer.getSegmentationLayer().isBackground() && overlapLayer.getOverlapAreaRatio() > LAYER_SELECTED_AREA_RATIO_THRESHOLD) {
                layerOverlapSelected.add(overlapLayer);
            }
        }
        return layerOverlapSelected;
    }

    /**
     * Collects person layers whose overlap ratio is strictly above 0.05; getSelectedLayers uses
     * the list only in its log condition.
     */
    private List<OverlapLayer> getPersonOverlapLayer(List<OverlapLayer> overlapLayers) {
        List<OverlapLayer> layerOverlapSelected = new ArrayList<>();
        for (OverlapLayer overlapLayer : overlapLayers) {
            if (!overlapLayer.getSegmentationLayer().isPerson()) {
                continue;
            }
            if (overlapLayer.getOverlapAreaRatio() > PRE_COMPLETE_OVERLAP_WITH_PERSON_MAX_THRESHOLD) {
                layerOverlapSelected.add(overlapLayer);
            }
        }
        return layerOverlapSelected;
    }

    private List<Integer> getMaskFlags(List<OverlapLayer> layersSelected) {
        List<Integer> layerFlags = new ArrayList<>();
        for (OverlapLayer overlapLayer : layersSelected) {
            layerFlags.add(overlapLayer.getSegmentationLayer().getMaskFlag());
        }
        return layerFlags;
    }

    /**
     * Picks the tag of the layer with the largest total mask area; a tie keeps the earlier layer,
     * and an empty list or all-zero areas give "". Example: areas 300, 500 and 500 yield the
     * second layer's tag.
     */
    private String getFlagType(List<OverlapLayer> layersSelected) {
        int area = 0;
        String tag = "";
        for (OverlapLayer layer : layersSelected) {
            if (layer.getSegmentationLayer().getMaskArea() > area) {
                area = layer.getSegmentationLayer().getMaskArea();
                tag = layer.getSegmentationLayer().getTag();
            }
        }
        return tag;
    }
}
