/*
 * Callback that delivers one rendered frame to an AV sink and then lets the pipeline scheduler
 * move on. On invoke it builds HDR metadata from the primary frame and the optional secondary
 * frame, and wraps the primary frame as a sink frame at the given index. It then releases the
 * secondary frame, hands the sink frame to the sink, reports the result state and dispatches the
 * next request. Both invoke arguments are ignored, and null is returned.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.framework.editingability.pipeline.BaseFrame;
import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;

import kotlin.jvm.functions.Function2;

public final class FrameDeliveryFunction implements Function2 {
    public final BaseFrame frame;
    public final BaseFrame secondaryFrame;
    public final int index;
    public final AvPipelineScheduler scheduler;
    public final IAvSink sink;
    public final EditorResultState resultState;

    public FrameDeliveryFunction(AvPipelineScheduler avPipelineScheduler, BaseFrame baseFrame, BaseFrame baseFrame2, int i, IAvSink iAvSink, EditorResultState editorResultState) {
        this.scheduler = avPipelineScheduler;
        this.frame = baseFrame;
        this.secondaryFrame = baseFrame2;
        this.index = i;
        this.sink = iAvSink;
        this.resultState = editorResultState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        IAvSink.HdrMetadataFrame metadataFrame = scheduler.buildHdrMetadataFrame(frame, secondaryFrame);
        // frame must be a GpuFrame or this cast throws. The metadata is built from secondaryFrame
        // before that frame is released below, so this order must be kept.
        IAvSink.Frame sinkFrame = scheduler.createSinkFrame((GpuFrame) frame, metadataFrame, index);
        // secondaryFrame is optional, and a null value simply skips the release.
        if (secondaryFrame != null) {
            secondaryFrame.releaseFrame();
        }
        sink.onFrameReceived(sinkFrame, index);
        scheduler.notifyResult(resultState, false);
        // The next request is dispatched last, after the sink and the result notification have
        // seen this frame.
        scheduler.dispatchNextRequest(true);
        return null;
    }
}
