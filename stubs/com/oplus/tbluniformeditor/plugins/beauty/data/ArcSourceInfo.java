// Stand-in for the uniform editor SDK's beauty sources: input/output bitmaps and textures, the
// thumbnail and the source sizes.
package com.oplus.tbluniformeditor.plugins.beauty.data;

import android.graphics.Bitmap;

public class ArcSourceInfo {
    private Bitmap inputBitmap;
    private Bitmap outputBitmap;
    private Bitmap thumbBitmap;
    private Integer inTexId;
    private Integer outTexId;
    private int inSrcWidth;
    private int inSrcHeight;
    private int inThumbWidth;
    private int inThumbHeight;

    public Bitmap getInputBitmap() { return inputBitmap; }
    public void setInputBitmap(Bitmap bitmap) { inputBitmap = bitmap; }
    public Bitmap getOutputBitmap() { return outputBitmap; }
    public void setOutputBitmap(Bitmap bitmap) { outputBitmap = bitmap; }
    public Bitmap getThumbBitmap() { return thumbBitmap; }
    public void setThumbBitmap(Bitmap bitmap) { thumbBitmap = bitmap; }
    public Integer getInTexId() { return inTexId; }
    public void setInTexId(Integer id) { inTexId = id; }
    public Integer getOutTexId() { return outTexId; }
    public void setOutTexId(Integer id) { outTexId = id; }
    public int getInSrcWidth() { return inSrcWidth; }
    public void setInSrcWidth(int width) { inSrcWidth = width; }
    public int getInSrcHeight() { return inSrcHeight; }
    public void setInSrcHeight(int height) { inSrcHeight = height; }
    public int getInThumbWidth() { return inThumbWidth; }
    public void setInThumbWidth(int width) { inThumbWidth = width; }
    public int getInThumbHeight() { return inThumbHeight; }
    public void setInThumbHeight(int height) { inThumbHeight = height; }
}
