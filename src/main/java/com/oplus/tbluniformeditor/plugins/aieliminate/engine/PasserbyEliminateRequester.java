/*
 * Builds the elimination mask for passersby from segmentation data already stored in the requester
 * params. recognizeLayer reads PasserbyInfo and picks its layer ids in one of two ways: every
 * existing passerby, or only those the user's path covers enough. It then filters the segmentation
 * mask down to those ids and collects the matching LayerInfo entries. For a path, getPathMask
 * rasterises the stroke, or a filled circle for a single tap, and getSelectedPasserby tests that
 * mask's overlap with each segmentation layer. A missing input, an empty selection or a failed
 * mask filter yields null instead of a result.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminatePath;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateRequesterParams;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerRecognizeResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.OverlapLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.PasserbyInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Passerby masks eliminate requester
 *
 */
public class PasserbyEliminateRequester extends MaskEliminateRequester {
    private static final String TAG = LogTags.getPluginsImplTag(PasserbyEliminateRequester.class.getSimpleName());
    /**
     * Serves as two thresholds in getSelectedPasserby: the minimum overlap ratio, and the fraction
     * of the stroke circle's area that the overlap must exceed.
     */
    private static final float MIN_PASSERBY_IS_SELECTED_AREA_RATIO = 0.3f;

    public PasserbyEliminateRequester(@NonNull EliminateClientManager eliminateClientManager,
                                      @NonNull EliminateRequesterParams requesterParams,
                                      @NonNull AIEliminateEngine.EliminateListener eliminateListener) {
        super(eliminateClientManager, requesterParams, eliminateListener);
    }

    /**
     * generate eliminate target mask
     */
    private Bitmap getPathMask(EliminatePath eliminatePath) {
        Bitmap pathMaskBitmap = createMask();

        // Two or more points are drawn as a stroke, exactly one as a filled circle, and zero
        // points give null, which the caller treats as "nothing selected".
        if (eliminatePath.getPoints().size() > 1) {
            // draw path mask
            pathMaskBitmap = EliminateMaskHelper.drawPath(pathMaskBitmap, eliminatePath, true);
        } else if (eliminatePath.getPoints().size() == 1) {
            // draw circle mask
            Canvas canvas = new Canvas(pathMaskBitmap);
            PointF point = eliminatePath.getPoints().get(0);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // With anti-aliasing and dithering off, the circle edge gets no partial-alpha pixels,
            // so every pixel of the mask is either filled or empty.
            paint.setAntiAlias(false);
            paint.setDither(false);

            canvas.drawColor(Color.TRANSPARENT);
            // The radius here is the full stroke width, while the area threshold in
            // getSelectedPasserby uses half of it.
            canvas.drawCircle(point.x, point.y, eliminatePath.getStrokeWidth(), paint);
        } else {
            LogUtil.e(TAG, "[getPathMask] error, eliminatePath is invalid");
            return null;
        }
        return pathMaskBitmap;
    }

    /**
     * when eliminate passerby once, get selected passerby ids
     */
    private List<Integer> getSelectedPasserby(PasserbyInfo passerbyInfo, EliminatePath eliminatePath) {
        Bitmap segmentMask =  getPathMask(eliminatePath);
        // check if passerby is selected
        List<OverlapLayer> overlapLayers = null;
        // The null check comes after the resize, so an invalid path leaves overlapLayers null and
        // the method returns an empty list.
        segmentMask = resizePathMaskIfNeed(segmentMask);
        if (segmentMask != null) {
            overlapLayers = EliminateMaskFilter.calculateOverlapArea(
                    passerbyInfo.getSegmentResult(), segmentMask);
        }
        List<Integer> existPasserbyIds = passerbyInfo.getExistPasserbyLayerIds();
        // Example: a stroke width of 40 gives radius 20, and π·20²·0.3 ≈ 377 pixels, so a layer
        // needs more than about 377 overlapping pixels or an overlap ratio above 0.3.
        double radius = eliminatePath.getStrokeWidth() / 2D; // illustrate: minimum area of path mask
        double circleArea = Math.PI * radius * radius * MIN_PASSERBY_IS_SELECTED_AREA_RATIO;

        List<Integer> matchedPasserbyIds = new ArrayList<>();
        if (overlapLayers != null) {
            for (OverlapLayer overlapLayer : overlapLayers) {
                // Only layers whose mask flag is an existing passerby id count, so overlapping
                // non-passerby layers are ignored even when the overlap is large.
                if (existPasserbyIds.contains(overlapLayer.getSegmentationLayer().getMaskFlag())
                        && (overlapLayer.getOverlapArea() > circleArea
                        || overlapLayer.getOverlapAreaRatio() > MIN_PASSERBY_IS_SELECTED_AREA_RATIO)) {
                    matchedPasserbyIds.add(overlapLayer.getSegmentationLayer().getMaskFlag());
                }
            }
        }
        return matchedPasserbyIds;
    }

    @Override
    public LayerRecognizeResult recognizeLayer() {
        PasserbyInfo passerbyInfo = mRequesterParams.getPasserbyInfo();
        if (passerbyInfo == null) {
            LogUtil.e(TAG, "[recognizeLayer] passerbyInfo is null, can't recognize layer");
            return null;
        }
        if (!passerbyInfo.isPasserbyExist()) {
            LogUtil.e(TAG, "[recognizeLayer] no passerby exist, can't recognize layer");
            return null;
        }
        SegmentResult segmentResult = passerbyInfo.getSegmentResult();
        EliminatePath eliminatePath = mRequesterParams.getPath();
        List<Integer> eliminateIds = new ArrayList<>();
        // Eliminating all passersby takes priority over a path. If that flag is off and the path
        // is null, the list stays empty and the method returns null below.
        if (mRequesterParams.isEliminateAllPasserby()) {
            // 1. eliminate all passers
            eliminateIds = passerbyInfo.getExistPasserbyLayerIds();
        } else if (eliminatePath != null) {
            // 2. eliminate target passer
            eliminateIds = getSelectedPasserby(passerbyInfo, eliminatePath);
        }
        if (eliminateIds.isEmpty()) {
            LogUtil.e(TAG, "[recognizeLayer] there are no passerby have been recognized");
            return null;
        }

        Bitmap mask;
        mask = EliminateMaskFilter.filterAlpha8Layer(segmentResult.getMaskArray(),
                segmentResult.getMask().getWidth(), segmentResult.getMask().getHeight(), eliminateIds, true);
        if (mask == null) {
            LogUtil.e(TAG, "[recognizeLayer] completeMask is null");
            return null;
        }
        List<LayerInfo> eliminateLayerList = new ArrayList<>();
        // The outer loop runs over the ids, so the layer list follows the order of eliminateIds.
        // An id with no matching LayerInfo adds nothing.
        for (int eliminateId : eliminateIds) {
            for (LayerInfo layerInfo : passerbyInfo.getLayerInfoList()) {
                if (layerInfo.getId() == eliminateId) {
                    eliminateLayerList.add(layerInfo);
                }
            }
        }
        return new LayerRecognizeResult(mask, getPersonMask(), false, true, false, null, 0, eliminateLayerList, "");
    }
}
