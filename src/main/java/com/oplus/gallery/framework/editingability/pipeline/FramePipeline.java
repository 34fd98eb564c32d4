/*
 * Holds the assembled result for one track of one frame: the stream time, a required first layer
 * pipeline, an optional second one and a transition entry. clearPipeline clears whichever layer
 * pipelines are present, so a one-layer track can be cleared without the caller checking for null.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FramePipeline {
    public final long streamTime;
    public final FrameLayerPipeline layerPipeline1;
    public final FrameLayerPipeline layerPipeline2;
    public final DriverAlgoData transition;

    public FramePipeline(long streamTime, FrameLayerPipeline layerPipeline1, @Nullable FrameLayerPipeline layerPipeline2, DriverAlgoData transition) {
        this.streamTime = streamTime;
        this.layerPipeline1 = layerPipeline1;
        this.layerPipeline2 = layerPipeline2;
        this.transition = transition;
    }

    /**
     * 清除图层管线数据
     */
    public void clearPipeline() {
        if (layerPipeline1 != null) {
            layerPipeline1.clear();
        }
        if (layerPipeline2 != null) {
            layerPipeline2.clear();
        }
    }

    @NonNull
    public FrameLayerPipeline getLayerPipeline1() {
        return layerPipeline1;
    }

    /**
     * Null when the track did not have exactly two layers, because the assembler fills the second
     * pipeline only in that case.
     */
    public FrameLayerPipeline getLayerPipeline2() {
        return layerPipeline2;
    }

    public long getStreamTime() {
        return streamTime;
    }

    public DriverAlgoData getTransition() {
        return transition;
    }
}
