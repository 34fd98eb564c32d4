// Stand-in for the camera image processing API's run options.
package com.oplus.ocs.camera.ipuapi.process;

public class ProcessConfig {
    public enum Format { BITMAP, YUV, TEXTURE }

    public enum RenderMode { PREVIEW, SAVE }

    private Format format = Format.BITMAP;
    private RenderMode renderMode = RenderMode.PREVIEW;
    private float scaleSize = 1f;
    private int processType;

    public Format getFormat() { return format; }
    public void setFormat(Format format) { this.format = format; }
    public RenderMode getRenderMode() { return renderMode; }
    public void setRenderMode(RenderMode renderMode) { this.renderMode = renderMode; }
    public float getScaleSize() { return scaleSize; }
    public void setScaleSize(float scaleSize) { this.scaleSize = scaleSize; }
    public int getProcessType() { return processType; }
    public void setProcessType(int processType) { this.processType = processType; }
}
