// Stand-in for the beauty SDK (outside code that no registry serves): only what the app calls.
package com.arcsoft.livebroadcast;

/** An image in memory for the beauty SDK: size, pixel format code and pixel bytes. */
public class ArcSpotlightOffscreen {
    private final int width;
    private final int height;
    private final int pixelFormat;
    private final byte[] data;

    public ArcSpotlightOffscreen(int width, int height, int pixelFormat, byte[] data) {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        this.data = data;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixelFormat() { return pixelFormat; }

    public byte[] getData() { return data; }
}
