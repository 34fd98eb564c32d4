/*
 * Adds two integer border offsets to the camera image data it extends, and Gson reads and writes
 * them under the JSON names borderX and borderY.
 */
package com.oplus.gallery.framework.abilities.portraitblur.file;

import com.google.gson.annotations.SerializedName;
import com.oplus.gallery.portraitblur.file.CameraImageData;

/**
 * Camera watermark data.
 */
public final class CameraWatermarkData extends CameraImageData {
    /**
     * Stays 0 when the JSON lacks the field.
     */
    @SerializedName("borderX")
    private int borderX;
    @SerializedName("borderY")
    private int borderY;

    public final int getBorderX() {
        return this.borderX;
    }

    public final void setBorderX(int borderX) {
        this.borderX = borderX;
    }

    public final int getBorderY() {
        return this.borderY;
    }

    public final void setBorderY(int borderY) {
        this.borderY = borderY;
    }
}
