// Stand-in for the uniform editor SDK's watermark sources: the source, destination and capture
// bitmaps of a run, with the HDR gain maps.
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.graphics.Bitmap;

public class SourceInfo {
    private Bitmap srcBitmap;
    private Bitmap dstBitmap;
    private Bitmap srcGainBitmap;
    private Bitmap dstGainBitmap;
    private Bitmap captureBitmap;

    public Bitmap getSrcBitmap() { return srcBitmap; }
    public void setSrcBitmap(Bitmap bitmap) { srcBitmap = bitmap; }
    public Bitmap getDstBitmap() { return dstBitmap; }
    public void setDstBitmap(Bitmap bitmap) { dstBitmap = bitmap; }
    public Bitmap getSrcGainBitmap() { return srcGainBitmap; }
    public void setSrcGainBitmap(Bitmap bitmap) { srcGainBitmap = bitmap; }
    public Bitmap getDstGainBitmap() { return dstGainBitmap; }
    public void setDstGainBitmap(Bitmap bitmap) { dstGainBitmap = bitmap; }
    public Bitmap getCaptureBitmap() { return captureBitmap; }
    public void setCaptureBitmap(Bitmap bitmap) { captureBitmap = bitmap; }
}
