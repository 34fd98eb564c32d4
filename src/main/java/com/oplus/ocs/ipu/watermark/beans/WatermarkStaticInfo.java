package com.oplus.ocs.ipu.watermark.beans;

import android.util.Size;

import com.oplus.ocs.ipu.watermark.WatermarkConstant;

/**
 * Watermarking external feature data class, currently including fold screen feature data, project feature data, focal length and sensor feature data, screen density feature data
 */
public class WatermarkStaticInfo {

    /**
     * Export flag
     */
    public boolean mbIsExport;

    /**
     * Whether it is a foldout screen project or not
     */
    public boolean mbIsFoldProject;

    /**
     * Whether the inner screen of a folding screen is still in portrait mode when the screen is unfolded
     */
    public boolean mbIsFoldInnerScreenHeightLonger;

    /**
     * Whether it is a forward fold screen project
     */
    public boolean mbIsUpDownFoldProject;

    /**
     * Whether the old watermarking features are switched on
     */
    public boolean mbIsOldWatermarkSupport;

    /**
     * Whether it is realme branded or not
     */
    public boolean mbIsRealmeProject;

    /**
     * Whether it is a tablet project
     */
    public boolean mbIsTabletProject;

    /**
     * The size of the exterior screen of the foldable screen
     */
    public Size mOuterScreenSize;

    /**
     * Whether the new project behavior is used
     */
    public boolean mbIsUseNewProjectBehavior;

    /**
     * Rear Main Focal Length
     */
    public String mRearMainFocalLength;

    /**
     * Rear main photosensitive area
     */
    public String mSensorArea;

    /**
     * watermarking effect styles
     */
    public WatermarkConstant.FrameWatermarkStyle mFrameWatermarkStyle;

    /**
     * Whether the screen density is 462 with a width of 375
     */
    public boolean mbIsScreenDensity462Width375;

    /**
     * Whether the screen density is 560 with a width of 1240
     */
    public boolean mbIsScreenDensity560Width1240;

    /**
     * screen density adaptive ratio value (model dependent)
     */
    public int adaptiveDensityValue;

    /**
     * screen density adaptive ratio (model dependent)
     */
    public int adaptiveDensityValue560;
}
