/*
 * Describes how a watermark is laid out and what it shows: pattern, text size, position, display
 * rectangle, rotation, gray flag, coordinates, and whether the device, location and time are
 * shown. The pattern is the central value. isFloatWatermark and isFrameTypeWatermark sort it into
 * two disjoint groups, and WatermarkInfo reads it to pick a background color. A fresh instance is
 * a small, bottom-positioned, normal-pattern watermark with an empty rectangle at the origin, zero
 * coordinates and rotation, and all show flags off.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 水印参数数据类型
 */

public class WatermarkParams {
    /**
     * 水印显示区域
     */
    @NonNull
    private RectF mDisplayRect = new RectF(0, 0 , 0 ,0);
    /**
     * 纬度
     */
    private double mLatitude = 0.0;
    /**
     * 经度
     */
    private double mLongitude = 0.0;
    /**
     * 水印样式
     */
    @NonNull
    private WatermarkPattern mPattern = WatermarkPattern.PATTERN_NORMAL;
    /**
     * 显示机型信息
     */
    private boolean mShowDevice = false;
    /**
     * 显示位置信息
     */
    private boolean mShowLocation = false;
    /**
     * 显示时间信息
     */
    private boolean mShowTime = false;
    /**
     * 是否生成灰度水印
     */
    private boolean mIsGrayImage = false;
    /**
     * 水印字体大小
     */
    @NonNull
    private WatermarkTextSize mTextSize = WatermarkTextSize.SMALL;
    /**
     * 水印显示位置
     */
    @NonNull
    private WatermarkPosition mPosition = WatermarkPosition.BOTTOM;
    /**
     * 旋转角度
     */
    private int mRotation = 0;

    /**
     * 获取水印显示区域
     *
     * @return 水印显示区域
     */
    @NonNull
    public RectF getDisplayRect() {
        // Starts as an empty rectangle at the origin, so this never returns null before
        // setDisplayRect is called. The stored RectF itself is returned, so changes made by the
        // caller alter these params.
        return mDisplayRect;
    }

    /**
     * 获取水印纬度
     *
     * @return 水印纬度
     */
    public double getLatitude() {
        // Stays 0.0 until set, so an unset latitude reads the same as one explicitly set to 0.0.
        return mLatitude;
    }

    /**
     * 获取水印经度
     *
     * @return 水印经度
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 获取水印样式
     *
     * @return 水印样式
     */
    public @NonNull
    WatermarkPattern getPattern() {
        return mPattern;
    }

    /**
     * 获取水印位置
     *
     * @return 水印位置
     */
    public @NonNull
    WatermarkPosition getPosition() {
        return mPosition;
    }

    /**
     * Returns the raw value from setRotation; it is 0 until set.
     */
    public int getRotation() {
        return mRotation;
    }

    /**
     * 获取是否显示机型信息
     *
     * @return 是否显示机型信息
     */
    public boolean getShowDevice() {
        return mShowDevice;
    }

    /**
     * 获取是否显示位置信息
     *
     * @return 是否显示位置信息
     */
    public boolean getShowLocation() {
        return mShowLocation;
    }

    /**
     * 获取是否显示时间信息
     *
     * @return 是否显示时间信息
     */
    public boolean getShowTime() {
        return mShowTime;
    }

    /**
     * 获取水印大小
     *
     * @return 水印大小
     */
    public @NonNull
    WatermarkTextSize getTextSize() {
        return mTextSize;
    }

    /**
     * 是否悬浮水印
     *
     * @return 是否悬浮水印
     */
    public boolean isFloatWatermark() {
        // Only PATTERN_NORMAL and PATTERN_PRIVACY give true; since the default pattern is
        // PATTERN_NORMAL, a new instance reports true.
        switch (mPattern) {
            case PATTERN_NORMAL:
            case PATTERN_PRIVACY:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否框式风格
     *
     * @return true 是 false 不是
     */
    public boolean isFrameTypeWatermark() {
        // These five patterns share none with isFloatWatermark, so no pattern is both floating and
        // frame type; a pattern in neither list returns false from both.
        switch (mPattern) {
            case PATTERN_FRAME:
            case PATTERN_STREET:
            case PATTERN_LONELY_PLANET:
            case PATTERN_SPRING_FESTIVAL:
            case PATTERN_COLOR:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否生成灰度水印
     *
     * @return 是否生成灰度水印
     */
    public boolean isGrayImage() {
        // Read by WatermarkInfo.getBackgroundColor, where a true value overrides the pattern-based
        // color.
        return mIsGrayImage;
    }

    /**
     * 设置水印显示区域
     *
     * @param displayRect 水印显示区域
     */
    public void setDisplayRect(@NonNull RectF displayRect) {
        // Keeps the given reference rather than a copy, so later edits to the caller's RectF show
        // up here.
        mDisplayRect = displayRect;
    }

    /**
     * 是否生成灰度水印
     *
     * @param isGrayImage 是否生成灰度水印
     */
    public void setIsGrayImage(boolean isGrayImage) {
        mIsGrayImage = isGrayImage;
    }

    /**
     * 设置水印纬度
     *
     * @param latitude 水印纬度
     */
    public void setLatitude(double latitude) {
        // Stored as given with no range check.
        mLatitude = latitude;
    }

    /**
     * 设置水印经度
     *
     * @param longitude 水印经度
     */
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * 设置水印样式
     *
     * @param pattern 水印样式
     */
    public void setPattern(@NonNull WatermarkPattern pattern) {
        // Changing the pattern changes what isFloatWatermark, isFrameTypeWatermark and
        // WatermarkInfo.getBackgroundColor return.
        mPattern = pattern;
    }

    /**
     * 设置水印位置
     *
     * @param position 水印位置
     */
    public void setPosition(@NonNull WatermarkPosition position) {
        mPosition = position;
    }

    public void setRotation(int angle) {
        // Stored with no range check or normalisation, so 450 stays 450 and -90 stays -90.
        mRotation = angle;
    }

    /**
     * 设置是否显示机型信息
     *
     * @param showDevice 是否显示机型信息
     */
    public void setShowDevice(@NonNull Boolean showDevice) {
        // The boxed Boolean is unboxed on assignment, so a null argument throws
        // NullPointerException.
        mShowDevice = showDevice;
    }

    /**
     * 设置是否显示位置信息
     *
     * @param showLocation 是否显示位置信息
     */
    public void setShowLocation(boolean showLocation) {
        mShowLocation = showLocation;
    }

    /**
     * 设置是否显示时间信息
     *
     * @param showTime 是否显示时间信息
     */
    public void setShowTime(boolean showTime) {
        mShowTime = showTime;
    }

    /**
     * 设置水印大小
     *
     * @param textSize 水印大小
     */
    public void setTextSize(@NonNull WatermarkTextSize textSize) {
        mTextSize = textSize;
    }

    @NonNull
    @Override
    public String toString() {
        // Writes the fields for logging in a fixed order, with the pattern first and the
        // coordinates last.
        return LogTextBuilderUtils.newLogBuilder("WatermarkParams(pattern=").append(mPattern)
                .append(", showDevice=").append(mShowDevice)
                .append(", showLocation=").append(mShowLocation)
                .append(", showTime=").append(mShowTime)
                .append(", isGrayImage=").append(mIsGrayImage)
                .append(", textSize=").append(mTextSize)
                .append(", position=").append(mPosition)
                .append(", displayRect=").append(mDisplayRect)
                .append(", rotation=").append(mRotation)
                .append(", latitude=").append(mLatitude)
                .append(", longitude=").append(mLongitude)
                .append(")").toString();
    }
}
