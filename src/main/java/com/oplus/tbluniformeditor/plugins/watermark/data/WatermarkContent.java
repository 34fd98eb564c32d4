/*
 * Collects the text and data drawn into a watermark: manufacturer, device model, location text,
 * time, shooting parameters, numeric coordinates and a geographic address object. The brand checks
 * compare the manufacturer string, or the build's brand when it is null, against brand strings
 * from the app's resources. Fields are set through the constructor or setters and shared by
 * reference, so later changes to a passed-in array or ShootingInfo are seen by this object. copy
 * ignores this object's state.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean;
import com.oplus.tbluniformeditor.plugins.watermark.R;

import java.util.Arrays;

/**
 * Contents needed in watermark
 *
 */
public class WatermarkContent {
    /**
     * Device manufacturer name
     */
    private String mMake = "";

    /**
     * Device model
     */
    private String mDeviceName = Build.MODEL;

    /**
     * Shooting location
     */
    private String mLocation = "";

    /**
     * Shooting time
     */
    private String mTime = "";

    /**
     * Shooting parameters
     */
    private ShootingInfo mShootingInfo = new ShootingInfo();

    /**
     * Position coordinates, NaN when unknown
     */
    private double[] mLocationArray = new double[]{Double.NaN, Double.NaN};

    /**
     * Geographic location service information
     */
    private WatermarkAddressBean mCameraAddress = null;

    /**
     * Defaults are an empty make, location and time, the device's own model from Build.MODEL, a
     * new ShootingInfo, a two-element coordinate array of NaN meaning unknown, and no address.
     */
    public WatermarkContent() {
    }

    /**
     * Assigns every argument directly with no null checks or copies; the coordinate array is
     * stored by reference.
     */
    public WatermarkContent(String make, String deviceName, String location, String time, ShootingInfo shootingInfo, double[] locationArray, WatermarkAddressBean cameraAddress) {
        this.mMake = make;
        this.mDeviceName = deviceName;
        this.mLocation = location;
        this.mTime = time;
        this.mShootingInfo = shootingInfo;
        this.mLocationArray = locationArray;
        this.mCameraAddress = cameraAddress;
    }

    public WatermarkAddressBean getCameraAddress() {
        return this.mCameraAddress;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public String getLocation() {
        return this.mLocation;
    }

    public double[] getLocationArray() {
        return this.mLocationArray;
    }

    public String getMake() {
        return this.mMake;
    }

    public ShootingInfo getShootingInfo() {
        return this.mShootingInfo;
    }

    public String getTime() {
        return this.mTime;
    }

    public boolean isShotOnOneplusDevice(Context context) {
        // Lowercases the manufacturer and checks whether it contains the lowercased resource
        // string. It falls back to Build.BRAND only when the manufacturer is null, so the default
        // empty manufacturer does not fall back. toLowerCase uses the default locale.
        return (this.mMake == null ? Build.BRAND : this.mMake).toLowerCase().contains(context.getResources().getString(R.string.common_oneplus_brand_exp).toLowerCase());
    }

    public boolean isShotOnOppoDevice(Context context) {
        // Same substring test as the previous check, against a different brand resource string.
        return (this.mMake == null ? Build.BRAND : this.mMake).toLowerCase().contains(context.getResources().getString(R.string.common_oppo_brand_exp).toLowerCase());
    }

    public boolean isShotOnRealmeDevice(Context context) {
        // Same test again with a third brand resource string; more than one check can be true if
        // the brand strings overlap.
        return (this.mMake == null ? Build.BRAND : this.mMake).toLowerCase().contains(context.getResources().getString(R.string.common_realme_brand_exp).toLowerCase());
    }

    public void setCameraAddress(WatermarkAddressBean cameraAddress) {
        this.mCameraAddress = cameraAddress;
    }

    public void setDeviceName(String string) {
        this.mDeviceName = string;
    }

    public void setLocation(String string) {
        this.mLocation = string;
    }

    public void setLocationArray(double[] dArr) {
        this.mLocationArray = dArr;
    }

    public void setMake(String string) {
        this.mMake = string;
    }

    public void setShootingInfo(ShootingInfo shootingInfo) {
        this.mShootingInfo = shootingInfo;
    }

    public void setTime(String string) {
        this.mTime = string;
    }

    @NonNull
    public WatermarkContent copy(String make, String deviceName, String location, String time, ShootingInfo shootingInfo, double[] locationArray, WatermarkAddressBean cameraAddress) {
        return new WatermarkContent(make, deviceName, location, time, shootingInfo, locationArray, cameraAddress);
    }

    @NonNull
    @Override
    public String toString() {
        // Formats the array with Arrays.toString, so coordinates appear as values such as [NaN,
        // NaN]; the address object is not included.
        return LogTextBuilderUtils.newLogBuilder("WatermarkContent(, make=")
                .append(this.mMake).append(", deviceName=").append(this.mDeviceName)
                .append(", location=").append(this.mLocation).append(", time=")
                .append(this.mTime).append(", shootingInfo=").append(this.mShootingInfo)
                .append(", locationArray=").append(Arrays.toString(this.mLocationArray))
                .append(")").toString();
    }
}
