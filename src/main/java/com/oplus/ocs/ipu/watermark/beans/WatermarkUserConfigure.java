package com.oplus.ocs.ipu.watermark.beans;

import androidx.annotation.NonNull;

import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;

/**
 * Watermark user configurations feature data class: shooting parameters, watermark effect, device, time and location switches,
 * address, author, font size and display position
 */
public class WatermarkUserConfigure {

    /**
     * Whether the custom Hasselblad watermark is on
     */
    public boolean isCustomHasselbladOpen = false;

    /**
     * Save camera watermark shooting parameter text information
     */
    public WatermarkShotInfo mShotInfo = null;

    /**
     * watermarking effects key
     */
    public String mWatermarkEffectKey = "none";

    /**
     * watermarking device turn-on switch
     */
    public boolean isWatermarkDeviceOpened = true;

    /**
     * watermarking clock enabled switch
     */
    public boolean isWatermarkTimeOpened = false;

    /**
     * watermarking time
     */
    public String mWatermarkTime = null;

    /**
     * Whether the location watermark is on
     */
    public boolean isWatermarkLocationOpened = false;

    /**
     * Location Information
     */
    public CameraAddress mCameraAddress = null;

    /**
     * user address
     */
    public String mUserAddress = null;

    /**
     * Watermark author
     */
    public String mWatermarkAuthor = null;

    /**
     * Watermark text size type
     */
    @WatermarkConstant.WatermarkFontSize
    public String mTextSizeType = null;

    /**
     * Kept apart from WatermarkYuvInfo.mIsUseBlackBackground. Nothing here keeps the two in step.
     */
    public boolean mIsUseBlackBackground;

    /**
     * Null until assigned.
     */
    public String displayPosition;

    /**
     * Kept apart from WatermarkYuvInfo.mIsColorEnable. Nothing here keeps the two in step.
     */
    public boolean mColorEnable;

    @NonNull
    @Override
    public String toString() {
        // Address, user address, the black background flag and mColorEnable are left out.
        // mShotInfo prints as "null" while unset.
        return "WatermarkUserConfigure{" +
                "isCustomHasselbladOpen: " + isCustomHasselbladOpen +
                ", mShotInfo: " + mShotInfo +
                ", mWatermarkEffectKey: " + mWatermarkEffectKey +
                ", isWatermarkDeviceOpened: " + isWatermarkDeviceOpened +
                ", isWatermarkTimeOpened: " + isWatermarkTimeOpened +
                ", mWatermarkTime: " + mWatermarkTime +
                ", isWatermarkLocationOpened: " + isWatermarkLocationOpened +
                ", mWatermarkAuthor: " + mWatermarkAuthor +
                ", mTextSizeType: " + mTextSizeType +
                ", displayPosition: " + displayPosition +
                '}';
    }

}
