/*
 * Holds the system camera watermark's color settings: whether a black background is used (false by
 * default) and a color string that starts empty. Instances are filled through the constructor or
 * setters and read back through getters; copy creates a new instance from its arguments.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

/**
 * System camera watermark color
 *
 */
public class WatermarkColorInfo {
    /**
     * Whether to use a black background
     */
    private boolean mIsUseBlackBackground = false;

    /**
     * Watermark color rgb value
     */
    private String mColors = "";

    public WatermarkColorInfo() {
    }

    /**
     * Stores colors as given, so a null is kept and later returned by getColors.
     */
    public WatermarkColorInfo(boolean isUseBlackBackground, String colors) {
        this.mIsUseBlackBackground = isUseBlackBackground;
        this.mColors = colors;
    }

    public String getColors() {
        return this.mColors;
    }

    public boolean isUseBlackBackground() {
        return this.mIsUseBlackBackground;
    }

    public void setColors(String string) {
        this.mColors = string;
    }

    public void setIsUseBlackBackground(boolean z) {
        this.mIsUseBlackBackground = z;
    }

    @NonNull
    public final WatermarkColorInfo copy(boolean isUseBlackBackground, String colors) {
        return new WatermarkColorInfo(isUseBlackBackground, colors);
    }

    @NonNull
    @Override
    public String toString() {
        return "WatermarkColorInfo("
                + "isUseBlackBackground=" + this.mIsUseBlackBackground + ", "
                + "colors=" + this.mColors + ")";
    }
}
