/*
 * Pairs a segmentation layer with an overlap area and an overlap ratio. All three are final and
 * stored exactly as passed; nothing here computes or checks them.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

public class OverlapLayer {
    private final SegmentationLayer mSegmentationLayer;
    private final int mOverlapArea;
    private final float mOverlapAreaRatio;

    public OverlapLayer(SegmentationLayer layer, int overlapArea, float overlapAreaRatio) {
        mSegmentationLayer = layer;
        mOverlapArea = overlapArea;
        mOverlapAreaRatio = overlapAreaRatio;
    }

    public int getOverlapArea() {
        return mOverlapArea;
    }

    public float getOverlapAreaRatio() {
        return mOverlapAreaRatio;
    }

    public SegmentationLayer getSegmentationLayer() {
        return mSegmentationLayer;
    }
}
