/*
 * Mutable holder for one rear camera frame: its width and height, a raw byte buffer or a Bitmap, a
 * format code, and a flag saying whether the bytes are YUV. The fields are public and are also
 * wrapped by plain getters and setters, so both paths change the same state.
 */
package com.oplus.gallery.framework.abilities.portraitblur.file;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * Rear Camera data
 */
public final class CameraRearData {
    public int width;

    public int height;

    /**
     * May be null, and nothing here checks that its length fits width and height.
     */
    @Nullable
    public byte[] data;

    @Nullable
    public Bitmap bitmap;

    public int format;

    /**
     * Defaults to true, so a new instance treats data as YUV until setYuvData(false) is called.
     */
    public boolean yuvData = true;


    @Nullable
    public final byte[] getData() {
        return this.data;
    }

    public final void setData(@Nullable byte[] data) {
        this.data = data;
    }

    @Nullable
    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final int getFormat() {
        return this.format;
    }

    public final void setFormat(int format) {
        this.format = format;
    }

    public final boolean isYuvData() {
        return this.yuvData;
    }

    public final void setYuvData(boolean yuvData) {
        this.yuvData = yuvData;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
