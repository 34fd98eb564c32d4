// Stand-in for the on-device AI service SDK's frame buffer: one frame's memory, held here in the app.
package com.oplus.aiunit.core;

import android.graphics.Bitmap;

public class FrameUnit {
    private final int frameSize;
    private int width;
    private int height;
    private int flag;
    private String tag;
    private boolean autoClean;
    private int imageFormat;
    private int channel;
    private Bitmap bitmap;
    private byte[] data;
    private final java.util.LinkedHashMap<String, Bitmap> fragments = new java.util.LinkedHashMap<>();

    public FrameUnit(int frameSize) {
        this.frameSize = frameSize;
    }

    public int getFrameSize() { return frameSize; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public boolean isAutoClean() { return autoClean; }
    public void setAutoClean(boolean autoClean) { this.autoClean = autoClean; }
    public int getImageFormat() { return imageFormat; }
    public void setImageFormat(int imageFormat) { this.imageFormat = imageFormat; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }

    /** The named bitmaps packed into this frame, in the order they were put. */
    public java.util.Map<String, Bitmap> getFragments() { return fragments; }

    public void putFragment(String name, Bitmap bitmap) { fragments.put(name, bitmap); }

    /** Makes a bitmap of this frame: the one it holds, or one read from its RGBA bytes. */
    public Bitmap createBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 4) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(data, 0, width * height * 4));
        return out;
    }

    public void release() {
        if (autoClean && bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        data = null;
    }

    @Override
    public String toString() {
        return "FrameUnit[tag=" + tag + ", size=" + frameSize + ", " + width + "x" + height + ", flag=" + flag + "]";
    }
}
