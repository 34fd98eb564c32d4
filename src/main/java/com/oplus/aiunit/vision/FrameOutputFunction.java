/*
 * Runs with a finished bitmap to deliver one edited frame to an output sink and then advance the
 * pipeline scheduler. It wraps the frame's HDR metadata and the GPU frame into a sink frame for
 * the given output index. It then releases the previous frame if one is held and gives the bitmap
 * and sink frame to the sink. Last, it reports the result state and asks the scheduler to dispatch
 * the next request.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import androidx.arch.core.util.Function;

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;
import com.oplus.gallery.framework.abilities.editing.sink.IOutputSink;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.framework.editingability.pipeline.BaseFrame;
import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;

public final class FrameOutputFunction implements Function {
    public final BaseFrame frame;
    public final IOutputSink outputSink;
    public final int outputIndex;
    public final BaseFrame previousFrame;
    public final AvPipelineScheduler scheduler;
    public final BaseFrame gpuFrame;
    public final EditorResultState resultState;

    public FrameOutputFunction(AvPipelineScheduler scheduler, BaseFrame frame, BaseFrame gpuFrame, int outputIndex, BaseFrame previousFrame, IOutputSink outputSink, EditorResultState resultState) {
        this.scheduler = scheduler;
        this.frame = frame;
        this.gpuFrame = gpuFrame;
        this.outputIndex = outputIndex;
        this.previousFrame = previousFrame;
        this.outputSink = outputSink;
        this.resultState = resultState;
    }

    @Override
    public final Object apply(Object output) {
        AvPipelineScheduler scheduler = this.scheduler;
        BaseFrame frame = this.frame;
        BaseFrame gpuFrame = this.gpuFrame;
        int outputIndex = this.outputIndex;
        BaseFrame previousFrame = this.previousFrame;
        IOutputSink outputSink = this.outputSink;
        EditorResultState resultState = this.resultState;
        // The apply argument must be a Bitmap; any other type fails this cast.
        Bitmap bitmap = (Bitmap) output;
        IAvSink.HdrMetadataFrame frameResultWrapperFrame = scheduler.buildHdrMetadataFrame(frame, null);
        // gpuFrame must really be a GpuFrame, or this cast throws; a null metadata frame is never
        // passed here because buildHdrMetadataFrame's result is used directly.
        IAvSink.Frame realScaledFrame = scheduler.createSinkFrame((GpuFrame) gpuFrame, frameResultWrapperFrame, outputIndex);
        // The previous frame is released only after the new sink frame exists and before the sink
        // receives the output; a null previous frame is skipped.
        if (previousFrame != null) {
            previousFrame.releaseFrame();
        }
        outputSink.onReceived(bitmap, realScaledFrame, outputIndex);
        // The result is reported only after the sink has received the bitmap, and the next request
        // is dispatched after that.
        scheduler.notifyResult(resultState, false);
        scheduler.dispatchNextRequest(true);
        // The function gives back no value to its caller.
        return null;
    }
}
