/*
 * Groups one track's layer sources, in insertion order, with the track's transition; the assembler
 * reads at most the first two layers.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage;

import java.util.ArrayList;
import java.util.List;

/*
 * @class 轨道数据源
 * 本类用于包装代表一个轨道内的所有图层数据源，以及一个轨道转场
 */
public class FrameTrackSource {

    public List<FrameLayerSource> layerSourceList;
    public AvTransitionUsage transition;

    public FrameTrackSource(AvTransitionUsage transition) {
        this.layerSourceList = new ArrayList<>();
        this.transition = transition;
    }

    public void addLayerSource(FrameLayerSource layerSource) {
        this.layerSourceList.add(layerSource);
    }

    public List<FrameLayerSource> getLayerSourceList() {
        return layerSourceList;
    }

    public AvTransitionUsage getTransition() {
        return transition;
    }
}
