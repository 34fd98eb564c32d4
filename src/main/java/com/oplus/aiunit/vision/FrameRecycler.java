/*
 * Frees one frame belonging to a render process of AvPipelineScheduler, in a shape that fits a
 * forEach over a map of string keys to frames. GPU frames return their texture to the scheduler's
 * pipeline driver for the process id captured at construction. CPU frames release their own
 * memory. Any other memory location is only logged as an error.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.framework.editingability.pipeline.BaseFrame;
import com.oplus.gallery.framework.editingability.pipeline.CpuFrame;
import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;

import java.util.Objects;
import java.util.function.BiConsumer;

public final class FrameRecycler implements BiConsumer {
    public final AvPipelineScheduler scheduler;
    public final int processId;

    public FrameRecycler(AvPipelineScheduler avPipelineScheduler, int processId) {
        this.scheduler = avPipelineScheduler;
        this.processId = processId;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object keyArg, Object frameArg) {
        AvPipelineScheduler avPipelineScheduler = this.scheduler;
        int renderProcessId = this.processId;
        // Throws ClassCastException if the key is not a String or the value is not a BaseFrame.
        String key = (String) keyArg;
        BaseFrame baseFrame = (BaseFrame) frameArg;
        Objects.requireNonNull(avPipelineScheduler);
        // The casts to GpuFrame and CpuFrame rely on getMemoryLocation matching the frame's actual
        // class.
        if (baseFrame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
            int textureId = ((GpuFrame) baseFrame).getTextureId();
            // Recycles the texture for the captured process id, not for whichever process is
            // current when this runs.
            avPipelineScheduler.pipelineDriver.recycleTexture(renderProcessId, textureId, true);
        } else if (baseFrame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
            ((CpuFrame) baseFrame).releaseFrame();
        } else {
            GLog.e("Editor#AvPipelineScheduler", 3, "[recycleRenderProcess] frame type wrong!!");
        }
    }
}
