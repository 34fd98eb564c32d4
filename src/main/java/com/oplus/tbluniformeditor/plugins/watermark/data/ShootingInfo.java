/*
 * Holds camera exposure values as strings: focal length, its 35 mm equivalent, aperture, exposure
 * time and ISO, each empty until set. getAllShootingInfo turns them into one display line. It
 * passes the values to ExifUtil formatters and joins the four results with double spaces. The
 * getters and setters hand back and store the raw strings unchanged.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.graphic.ExifUtil;

public class ShootingInfo {
    /**
     * Empty strings, not null, so on a default instance getAllShootingInfo hands empty text to
     * each ExifUtil formatter.
     */
    private String mFocalLength = "";
    private String mFocalLengthIn35MM = "";
    private String mAperture = "";
    private String mExposureTime = "";
    private String mIsoSpeedRatings = "";

    public ShootingInfo() {
    }

    @NonNull
    public final ShootingInfo copy(
            String focalLength,
            String focalLengthIn35MM,
            String aperture,
            String exposureTime,
            String isoSpeedRatings) {
        return new ShootingInfo(focalLength, focalLengthIn35MM, aperture, exposureTime, isoSpeedRatings);
    }

    /**
     * Builds four parts in a fixed order. Focal length comes first, with ExifUtil receiving the 35
     * mm value and then the raw value. Next is aperture, formatted with an "f/" prefix, then
     * exposure time, then ISO with a true flag. The three two-space separators are added even when
     * a part comes back empty, so the line always has them, e.g. "  f/1.8    " shape when only
     * aperture formats to text.
     */
    public String getAllShootingInfo() {
        return ExifUtil.getFocalLength(mFocalLengthIn35MM, mFocalLength)
                + "  "
                + ExifUtil.getFNumber(mAperture, "f/")
                + "  "
                + ExifUtil.getExposureTime(mExposureTime)
                + "  "
                + ExifUtil.getIsoSpeedRating(mIsoSpeedRatings, true);
    }

    public String getAperture() {
        return mAperture;
    }

    public String getExposureTime() {
        return mExposureTime;
    }

    public String getFocalLength() {
        return mFocalLength;
    }

    public String getFocalLengthIn35MM() {
        return mFocalLengthIn35MM;
    }

    public String getIsoSpeedRatings() {
        return mIsoSpeedRatings;
    }

    public void setAperture(String aperture) {
        mAperture = aperture;
    }

    public void setExposureTime(String exposureTime) {
        mExposureTime = exposureTime;
    }

    public void setFocalLength(String focalLength) {
        mFocalLength = focalLength;
    }

    public void setFocalLengthIn35MM(String focalLengthIn35MM) {
        mFocalLengthIn35MM = focalLengthIn35MM;
    }

    public void setIsoSpeedRatings(String isoSpeedRatings) {
        mIsoSpeedRatings = isoSpeedRatings;
    }

    @NonNull
    @Override
    public String toString() {
        return CommonMathUtils.appendAndToString(LogTextBuilderUtils.newLogBuilder("ShootingInfo(mFocalLength=")
                .append(mFocalLength)
                .append(", mFocalLengthIn35MM=").append(mFocalLengthIn35MM)
                .append(", mAperture=").append(mAperture)
                .append(", mExposureTime=").append(mExposureTime)
                .append(", mIsoSpeedRatings="), mIsoSpeedRatings, ")");
    }

    /**
     * Stores each string as given; null is not replaced with the empty default.
     */
    public ShootingInfo(
            String focalLength,
            String focalLengthIn35MM,
            String aperture,
            String exposureTime,
            String isoSpeedRatings) {
        mFocalLength = focalLength;
        mFocalLengthIn35MM = focalLengthIn35MM;
        mAperture = aperture;
        mExposureTime = exposureTime;
        mIsoSpeedRatings = isoSpeedRatings;
    }
}
