package com.oplus.gallery.framework.editingability.pipeline;

import java.util.List;

/**
 * This class describes a frame flow in a layer rendering request.
 *
 * The frame flow includes several parts:
 * <p>
 * <h2>1.Frame</h2>
 * Indicate the source frame.
 *</p>
 * <p>
 * <h2>2.Algo list</h2>
 * Include the effect information of this frame.
 *</p>
 *
 *
 */
public class FrameLayerPipeline {
    // frame
    public final BaseFrame frame;
    // algo list of this frame
    public final List<DriverAlgoData> algoList;
    // whether the pipeline supports hdr
    public boolean pipelineSupportsHdr;

    /**
     * Both the frame and the list given here are kept as is. The list is not copied, and either
     * one may be null.
     */
    public FrameLayerPipeline(BaseFrame frame, List<DriverAlgoData> algoList, boolean pipelineSupportsHdr) {
        this.frame = frame;
        this.algoList = algoList;
        this.pipelineSupportsHdr = pipelineSupportsHdr;
    }

    /**
     * Releases the source frame and empties the algo list in place. Anything else holding that
     * same list sees it emptied too.
     */
    public void clear() {
        if (frame != null) {
            frame.releaseFrame();
        }

        if (algoList != null) {
            algoList.clear();
        }

    }

    public List<DriverAlgoData> getAlgoList() {
        return algoList;
    }

    public BaseFrame getFrame() {
        return frame;
    }

    public boolean pipelineSupportsHdr() {
        return pipelineSupportsHdr;
    }
}
