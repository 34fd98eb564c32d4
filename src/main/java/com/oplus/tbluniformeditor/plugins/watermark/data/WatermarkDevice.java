/*
 * Describes the device a watermark depends on: a device-type flag, the device name (Build.MODEL by
 * default) and a second-level watermark type that starts at 0. Values come from the constructor or
 * setters, and copy builds a fresh instance from its arguments.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Device information on which the watermark depends
 *
 */
public class WatermarkDevice {
    /**
     * Whether it is a Hasselblad device
     */
    private boolean mIsHasselDevice = false;

    /**
     * Device name
     */
    @NonNull
    private String mDeviceName = Build.MODEL;

    /**
     * Second-level watermark type
     */
    private int mSubWatermarkType = 0;

    public WatermarkDevice() {
    }

    /**
     * Stores all three values as given, with no range check on the watermark type.
     */
    public WatermarkDevice(boolean isHasselDevice, @NonNull String deviceName, int subWatermarkType) {
        this.mIsHasselDevice = isHasselDevice;
        this.mDeviceName = deviceName;
        this.mSubWatermarkType = subWatermarkType;
    }

    @NonNull
    public String getDeviceName() {
        return this.mDeviceName;
    }

    public int getSubWatermarkType() {
        return this.mSubWatermarkType;
    }

    public boolean isHasselDevice() {
        return this.mIsHasselDevice;
    }

    public void setDeviceName(String string) {
        this.mDeviceName = string;
    }

    /**
     * Takes a boxed Boolean and unboxes it on assignment, so passing null throws a
     * NullPointerException.
     */
    public void setIsHasselDevice(Boolean bool) {
        this.mIsHasselDevice = bool;
    }

    public void setSubWatermarkType(int i) {
        this.mSubWatermarkType = i;
    }

    @NonNull
    public WatermarkDevice copy(boolean isHasselDevice, @NonNull String deviceName, int subWatermarkType) {
        return new WatermarkDevice(isHasselDevice, deviceName, subWatermarkType);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the flag and the name only; the sub-watermark type is left out.
        return "WatermarkDevice(isHasselDevice=" + this.mIsHasselDevice + ", deviceName=" + this.mDeviceName + ")";
    }
}
