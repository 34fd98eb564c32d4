/*
 * Converts a FrameRenderingRequest into the FrameSource that FramePipelineAssembler consumes,
 * copying the track and layer structure one to one and in order.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;
import com.oplus.gallery.framework.editingability.track.FrameRenderingRequest;
import com.oplus.gallery.framework.editingability.track.LayerRenderingRequest;
import com.oplus.gallery.framework.editingability.track.TrackRenderingRequest;
import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage;

import java.util.List;

/**
 * 帧渲染请求转换器
 */
public class FrameRenderingRequestInterpreter {

    /**
     * 将帧渲染请求转换为FrameSource对象
     *
     * @param request 渲染请求
     * @return 转换后的FrameSource对象
     */
    public static FrameSource interpertFrameRenderingRequest(FrameRenderingRequest request, IAvSink projectionAbility) {
        Timestamp requestTimestamp = request.getSampleTimestamp();
        // The sample timestamp is stored in microseconds through toUSec, and the present
        // resolution comes from the sink rather than the request; requestCode stays 0 until the
        // assembler sets it.
        FrameSource frameSource = new FrameSource(requestTimestamp.toUSec(), projectionAbility.getPresentResolution());
        List<TrackRenderingRequest> trackRequestList = request.getTrackRenderingRequests();
        for (int i = 0; i < trackRequestList.size(); i++) {
            TrackRenderingRequest trackRequest = trackRequestList.get(i);
            List<LayerRenderingRequest> layerRequestList = trackRequest.getLayers();
            AvTransitionUsage transition = trackRequest.getTransition();
            int layerSize = layerRequestList.size();
            // Each track request becomes one FrameTrackSource carrying its transition, and each
            // layer becomes a FrameLayerSource built from that layer's frame and effect list; a
            // track with no layers yields an empty source, which the assembler rejects.
            FrameTrackSource trackSource = new FrameTrackSource(transition);
            for (int j = 0; j < layerSize; j++) {
                LayerRenderingRequest layerRequest = layerRequestList.get(j);
                FrameLayerSource layerSource = new FrameLayerSource(layerRequest.getFrame(), layerRequest.getEffects());
                trackSource.addLayerSource(layerSource);
            }
            frameSource.addTrackSource(trackSource);
        }
        return frameSource;
    }
}
