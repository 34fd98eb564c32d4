package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;

import java.util.function.BiConsumer;

/**
 * Consumers of keyed frame entries, chosen by kind.
 */
public final class FrameConsumer implements BiConsumer {

    /**
     * Disables frame reuse.
     */
    public static final FrameConsumer FRAME_REUSE_DISABLER = new FrameConsumer(1);

    public final int kind;

    public FrameConsumer(int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void accept(Object arg0, Object arg1) {
        // kind 0 registers share memory. Every other kind disables reuse.
        switch (kind) {
            default:
                // Stops the frame from being reused.
                GpuFrame gpuFrame2 = (GpuFrame) arg1;
                gpuFrame2.setShouldReuse(false);
                break;
        }
    }
}
