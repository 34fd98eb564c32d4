package com.oplus.aiunit.vision;

import com.oplus.aiunit.core.FramePackage;
import com.oplus.aiunit.core.ShareMemoryHolder;
import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;

import java.util.function.BiConsumer;

/**
 * Consumers of keyed frame entries, chosen by kind.
 */
public final class FrameConsumer implements BiConsumer {

    /**
     * Hands each share memory holder to FramePackage.
     */
    public static final FrameConsumer SHARE_MEMORY_REGISTER = new FrameConsumer(0);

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
            case 0:
                // Hands the keyed share memory holder to FramePackage.
                String arg0StringJoin = (String) arg0;
                // arg0 must be the String key and arg1 a ShareMemoryHolder, or the casts throw.
                FramePackage.handleShareMemoryEntry(arg0StringJoin, (ShareMemoryHolder) arg1);
                break;
            default:
                // Stops the frame from being reused.
                GpuFrame gpuFrame2 = (GpuFrame) arg1;
                gpuFrame2.setShouldReuse(false);
                break;
        }
    }
}
