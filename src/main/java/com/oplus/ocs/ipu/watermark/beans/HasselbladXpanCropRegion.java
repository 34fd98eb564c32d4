package com.oplus.ocs.ipu.watermark.beans;

import android.graphics.Point;
import android.util.Size;

import androidx.annotation.NonNull;

/**
 * Hasselblad xpan cropping area data class, defines the coordinates, width and height of the
 * hasselbladxpan mode cropping area feature data, where hasselbadxpan graph cropping coordinates
 * Point (c1, c2), cropping size Size (c3, c4)
 */
public class HasselbladXpanCropRegion {

    /**
     * Hasselblad xpan graph cropping area coordinates' array index
     */
    public static final int LEFT_MARGIN_INDEX = 0;

    /**
     * Hasselblad xpan graph cropping area coordinates' array index
     */
    public static final int TOP_MARGIN_INDEX = 1;

    /**
     * Hasselblad xpan graph cropping area's size' array index
     */
    public static final int WIDTH_INDEX = 2;

    /**
     * Hasselblad xpan graph cropping area's size' array index
     */
    public static final int HEIGHT_INDEX = 3;

    /**
     * Hasselblad xpan graph cropping area's data
     */
    public final int[] cropValues;

    /**
     * The array is kept as given, not copied, so later writes to it change both getters. It needs
     * at least four elements in the order left, top, width, height, or the getters throw
     * ArrayIndexOutOfBoundsException.
     */
    public HasselbladXpanCropRegion(@NonNull int[] cropValues) {
        this.cropValues = cropValues;
    }

    /**
     * get the coordinate point of the cropped area for the xpan diagram
     *
     * @return hasselbladxpan cropping area coordinates Point
     */
    public Point getCropCoordinate() {
        // A new Point is built on each call, so changing the result leaves this region unchanged.
        // Example: {100, 200, 3000, 1280} gives Point(100, 200).
        return new Point(cropValues[LEFT_MARGIN_INDEX], cropValues[TOP_MARGIN_INDEX]);
    }

    /**
     * get the size of the cropped area for the xpan diagram
     *
     * @return xpan diagram crop area size
     */
    public Size getCropSize() {
        // Reads indexes 2 and 3, so {100, 200, 3000, 1280} gives a 3000x1280 size.
        return new Size(cropValues[WIDTH_INDEX], cropValues[HEIGHT_INDEX]);
    }
}
