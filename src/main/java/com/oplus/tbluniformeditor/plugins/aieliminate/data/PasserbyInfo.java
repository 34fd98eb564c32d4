/*
 * Wraps a segmentation result and a list of layers. It filters the list down to passerby layers
 * that are not yet eliminated. getMaxPasserbyCenterPosition picks the candidate with the largest
 * mask rectangle and maps that rectangle into mask pixel space. It then scans the middle row for
 * the layer's pixels and returns that center normalized to the mask size. The segmentation result
 * is fixed, while the layer list can be replaced through setLayerInfoList.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PasserbyInfo {
    /**
     * Passed as the extract flag to LayerInfo.getSegmentRect, which forwards it to
     * EffectParamsHelper.
     */
    public static final int DEFAULT_EXTRACT_FLAG = -1;
    private static final String TAG = LogTags.getPluginsImplTag("PasserbyInfo");
    private final SegmentResult mSegmentResult;
    private List<LayerInfo> mLayerInfoList;

    /**
     * With both fields null, getMaxPasserbyCenterPosition returns null and isPasserbyExist returns
     * false.
     */
    public PasserbyInfo() {
        mSegmentResult = null;
        mLayerInfoList = null;
    }

    // Scans the middle row of the rect and returns the midpoint of the layer's horizontal extent there.
    private Pair<Integer, Integer> findLayerCenterPix(int layerId, Rect maskRect) {
        int centerY = maskRect.centerY();
        // minX starts at the right edge and maxX at the left edge, so the first matching pixel
        // replaces both. If no pixel on the row matches, the result is (right + left) / 2, the
        // rectangle's middle. For example, with left 10, right 50 and hits from 20 to 30, the
        // center x is 25.
        int minX = maskRect.right;
        int maxX = maskRect.left;
        for (int x = maskRect.left; x < maskRect.right; x++) {
            if (isTheLayer(layerId, x, centerY)) {
                minX = Math.min(x, minX);
                maxX = Math.max(x, maxX);
            }
        }
        return new Pair<>((minX + maxX) / 2, centerY);
    }

    private List<LayerInfo> getExistPasserbyLayerInfoList() {
        List<LayerInfo> existPasserbyLayerInfoList = new ArrayList<>();
        for (LayerInfo layerInfo : mLayerInfoList) {
            if (layerInfo.isPasserby() && !layerInfo.isEliminated()) {
                existPasserbyLayerInfoList.add(layerInfo);
            }
        }
        return existPasserbyLayerInfoList;
    }

    private boolean isTheLayer(int id, int x, int y) {
        // Row-major index into the mask array. x and y must lie inside the mask bitmap's width and
        // height, or the index falls outside the array.
        int index = x + y * mSegmentResult.getMask().getWidth();
        // The cast wraps ids above 127 to negative bytes, for example (byte) 200 is -56, so they
        // match the signed byte values stored in the array.
        return mSegmentResult.getMaskArray()[index] == (byte)id;
    }

    public PasserbyInfo(SegmentResult segmentResult, List<LayerInfo> layerInfoList) {
        mSegmentResult = segmentResult;
        mLayerInfoList = layerInfoList;
    }

    public List<Integer> getExistPasserbyLayerIds() {
        List<Integer> existPasserbyLayerIds = new ArrayList<>();
        for (LayerInfo layerInfo : getExistPasserbyLayerInfoList()) {
            existPasserbyLayerIds.add(layerInfo.getId());
        }
        return existPasserbyLayerIds;
    }

    public List<LayerInfo> getLayerInfoList() {
        return mLayerInfoList;
    }

    public PointF getMaxPasserbyCenterPosition() {
        if (mLayerInfoList == null || mSegmentResult == null) {
            return null;
        }
        // If no candidate has a positive rectangle area, tipsLayer stays an empty LayerInfo with a
        // null rectangle. getSegmentRect then returns null, and so does this method.
        float maxArea = 0;
        LayerInfo tipsLayer = new LayerInfo();
        for (LayerInfo layerInfo : getExistPasserbyLayerInfoList()) {
            RectF maskRect = layerInfo.getMaskRect();
            if (maskRect == null) {
                continue;
            }
            float area = maskRect.width() * maskRect.height();
            // The strict comparison means a tie keeps the earlier layer in list order.
            if (area > maxArea) {
                maxArea = maskRect.width() * maskRect.height();
                tipsLayer = layerInfo;
            }
        }
        // The mask bitmap's own dimensions serve as the extract size, so the rectangle is scaled
        // into mask pixel coordinates.
        Rect segmentRect = tipsLayer.getSegmentRect(mSegmentResult.getMask().getWidth(),
                mSegmentResult.getMask().getHeight(), PasserbyInfo.DEFAULT_EXTRACT_FLAG);
        if (segmentRect == null) {
            LogUtil.w(TAG, "[getMaxPasserbyCenterPosition] can't get segmentRect, so return null");
            return null;
        }
        Pair<Integer, Integer> centerPix = findLayerCenterPix(tipsLayer.getId(), segmentRect);
        LogUtil.d(TAG, "[getMaxPasserbyCenterPosition] tipsLayer: " + tipsLayer
                + ", centerX: " + centerPix.first + ", centerY: " + centerPix.second);
        // Divides by the mask dimensions to get fractions from 0 to 1. For example, (250, 100) on
        // a 500x400 mask becomes (0.5, 0.25).
        return new PointF((float) centerPix.first / mSegmentResult.getMask().getWidth(),
                (float) centerPix.second / mSegmentResult.getMask().getHeight());
    }

    public SegmentResult getSegmentResult() {
        return mSegmentResult;
    }

    public boolean isPasserbyExist() {
        if (mLayerInfoList == null) {
            return false;
        }
        // True only when the list exists and holds at least one passerby layer that is not
        // eliminated.
        return !getExistPasserbyLayerIds().isEmpty();
    }

    public void setLayerInfoList(List<LayerInfo> layerInfoList) {
        mLayerInfoList = layerInfoList;
    }
}
