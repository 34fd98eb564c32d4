/*
 * Builds one of three texture log messages on demand from a GpuFrame. caseId 0 and 1 report a
 * recycled or a reused texture with its request code, and any other value reports a cache put.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;

import kotlin.jvm.functions.Function0;

public final class GpuFrameLogMessage implements Function0 {
    public final int caseId;
    public final GpuFrame frame;

    public GpuFrameLogMessage(GpuFrame gpuFrame, int i) {
        this.caseId = i;
        this.frame = gpuFrame;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                // The texture id and request code are read when invoke runs, not when the object
                // is built.
                return "[doRecycleTexture] The currently consumed texture is recycled, textureId=" + this.frame.getTextureId() + ", requestCode=" + this.frame.getRequestCode();
            case 1:
                return "[doRecycleTexture] should reuse, textureId=" + this.frame.getTextureId() + ", requestCode=" + this.frame.getRequestCode();
            default:
                return "[notifyRenderPipelines] outGpuFrameCache.put textureId=" + this.frame.getTextureId();
        }
    }
}
