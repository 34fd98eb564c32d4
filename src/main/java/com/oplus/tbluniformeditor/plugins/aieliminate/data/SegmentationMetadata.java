/*
 * Pairs the list of segmentation layers with the SegmentData labels, storing both references as
 * given. SegmentResult.getLayersCapacity reads the layer list to find the highest mask flag.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import com.oplus.meowaigc.data.SegmentData;

import java.util.List;

public class SegmentationMetadata {
    private final List<SegmentationLayer> mLayers;
    private final SegmentData mLabels;

    public SegmentationMetadata(List<SegmentationLayer> layers, SegmentData labels) {
        mLayers = layers;
        mLabels = labels;
    }

    public SegmentData getLabels() {
        return mLabels;
    }

    public List<SegmentationLayer> getLayers() {
        return mLayers;
    }
}
