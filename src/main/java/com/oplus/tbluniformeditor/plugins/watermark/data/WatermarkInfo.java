/*
 * Holds everything needed to draw one watermark: device data, style params, custom info, source
 * photo size, content, and optional theme-specific params (privacy, mRealmeWatermarkInfo, spring
 * festival, AI master, typeface). Callers fill it through setters, each of which stores the given
 * reference as is, and rendering code reads it back through getters. mParams is the switch for the
 * whole object: when it is null, every has* check returns false and getBackgroundColor falls back
 * to white. When params are set, their pattern decides which of the theme-specific fields are
 * consulted.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 水印数据类型
 */

public class WatermarkInfo {
    /**
     * 哈苏特效默认灰度图颜色
     */
    private static final int HASSEL_WATERMARK_GRAY_IMAGE_COLOR = 0;
    /**
     * 水印机型数据
     */
    private WatermarkDevice mDevice = null;
    /**
     * 水印参数
     */
    private WatermarkParams mParams = null;

    /**
     * 水印自定义参数
     */
    private WatermarkCustomInfo mCustomInfo = null;
    /**
     * 原图内容大小
     */
    private Size mPhotoSize = null;
    /**
     * 水印内容
     */
    private WatermarkContent mContent = null;

    /**
     * 隐私水印参数
     */
    private PrivacyWatermarkParams mPrivacyWatermarkParams = null;

    /**
     * Realme水印参数
     */
    private RealmeWatermarkInfo mRealmeWatermarkInfo = null;

    /**
     * 春节水印参数
     */
    private SpringFestivalParams mSpringFestivalParams = null;

    /**
     * 自定义主题水印文字字体
     */
    private Typeface mWatermarkTextTypeface = null;

    /**
     * 智能水印主题参数
     */
    private AiWatermarkMasterParams mAiWatermarkMasterParams = null;

    /**
     * Returns whatever setAiMasterWatermarkInfo stored, or null if it was never set.
     */
    public AiWatermarkMasterParams getAiMasterWatermarkInfo() {
        return mAiWatermarkMasterParams;
    }

    /**
     * 获取背景色
     *
     * @return 背景色
     */
    public int getBackgroundColor() {
        // Without params there is no watermark, so the default white is used.
        if (mParams == null) {
            return Color.WHITE;
        }
        if (mParams.isGrayImage()) {
            // The gray-image flag is checked before the pattern, so it wins over every pattern: a
            // street or color pattern with the flag set still gets this constant.
            return HASSEL_WATERMARK_GRAY_IMAGE_COLOR;
        }
        switch (mParams.getPattern()) {
            case PATTERN_SPRING_FESTIVAL:
                // The spring festival pattern without its params falls back to white instead of
                // dereferencing null.
                if (mSpringFestivalParams == null) {
                    return Color.WHITE;
                }
                // Returns the ordinal of the enum value from getBgColor as the result.
                return mSpringFestivalParams.getBgColor().ordinal();
            case PATTERN_STREET:
                return Color.BLACK;
            case PATTERN_COLOR:
                // Black only when the whole chain holds: mRealmeWatermarkInfo non-null, its color
                // info non-null, and isUseBlackBackground true. For example, color info present
                // with the flag false gives white, and null color info also gives white.
                boolean isUseBlackBg = mRealmeWatermarkInfo != null && mRealmeWatermarkInfo.getColorInfo() != null
                        && mRealmeWatermarkInfo.getColorInfo().isUseBlackBackground();
                return isUseBlackBg ? Color.BLACK : Color.WHITE;
            default:
                // Every pattern not listed above, such as PATTERN_NORMAL or PATTERN_FRAME, gets
                // white.
                return  Color.WHITE;
        }
    }

    /**
     * 获取水印内容文本
     *
     * @return 水印内容
     */
    public WatermarkContent getContent() {
        return mContent;
    }

    /**
     * 获取水印自定义信息
     *
     * @return 水印自定义信息
     */
    public WatermarkCustomInfo getCustomInfo() {
        return mCustomInfo;
    }

    /**
     * 获取水印机型信息
     *
     * @return 水印机型
     */
    public WatermarkDevice getDevice() {
        return mDevice;
    }

    /**
     * 获取水印参数
     *
     * @return 水印参数
     */
    public WatermarkParams getParams() {
        return mParams;
    }

    /**
     * 获取原图尺寸
     *
     * @return 原图尺寸
     */
    public Size getPhotoSize() {
        return mPhotoSize;
    }

    public PrivacyWatermarkParams getPrivacyWatermarkParams() {
        return mPrivacyWatermarkParams;
    }

    public RealmeWatermarkInfo getRealmeWatermarkInfo() {
        return mRealmeWatermarkInfo;
    }

    public SpringFestivalParams getSpringFestivalParams() {
        return mSpringFestivalParams;
    }

    /**
     * 自定义主题水印文字字体
     *
     * @return 水印字体
     */
    public Typeface getWatermarkTextTypeface() {
        return mWatermarkTextTypeface;
    }

    /**
     * 是否有哈苏水印
     *
     * @return 是否有哈苏水印
     */
    public boolean hasHasselbladWatermark() {
        // True only for the frame pattern on a device whose isHasselDevice is true; any other
        // pattern, or a null params or device, gives false.
        return mParams != null && mDevice != null
                && mParams.getPattern() == WatermarkPattern.PATTERN_FRAME && mDevice.isHasselDevice();
    }

    /**
     * 是否包含普通水印
     *
     * @return true 包含 false 不包含
     */
    public boolean hasNormalWatermark() {
        if (mParams == null) {
            return false;
        }
        // Only PATTERN_NORMAL counts here; PATTERN_PRIVACY is also floating per
        // WatermarkParams.isFloatWatermark but returns false here.
        return mParams.getPattern() == WatermarkPattern.PATTERN_NORMAL;
    }

    /**
     * 是否有春节水印
     *
     * @return 是否有春节水印
     */

    public boolean hasSpringFestivalWatermark() {
        // Needs both the pattern and mSpringFestivalParams; with the pattern set but no params
        // this returns false, matching the white fallback in getBackgroundColor.
        return mParams != null
                && mSpringFestivalParams != null && mParams.getPattern() == WatermarkPattern.PATTERN_SPRING_FESTIVAL;
    }

    /**
     * 是否有水印
     *
     * @return 是否有水印
     */
    public boolean hasWatermark() {
        // Only the presence of params decides; a device, content or photo size alone does not make
        // this true.
        return mParams != null;
    }

    /**
     * 设置智能水印参数
     *
     * @param masterParams 智能水印参数
     */
    public void setAiMasterWatermarkInfo(AiWatermarkMasterParams masterParams) {
        this.mAiWatermarkMasterParams = masterParams;
    }

    /**
     * 设置水印内容
     *
     * @param content 水印内容
     */
    public void setContent(@Nullable WatermarkContent content) {
        mContent = content;
    }

    /**
     * 设置水印自定义信息
     *
     * @param info 水印自定义信息
     */
    public void setCustomInfo(@Nullable WatermarkCustomInfo info) {
        mCustomInfo = info;
    }

    /**
     * 设置水印机型信息
     *
     * @param device 水印机型信息
     */
    public void setDevice(@Nullable WatermarkDevice device) {
        mDevice = device;
    }

    /**
     * 设置水印参数
     *
     * @param params 水印参数
     */
    public void setParams(@Nullable WatermarkParams params) {
        // Passing null makes the object report no watermark: hasWatermark and every other has*
        // check return false.
        mParams = params;
    }

    /**
     * 设置原图尺寸
     *
     * @param size 原图尺寸
     */
    public void setPhotoSize(@Nullable Size size) {
        mPhotoSize = size;
    }

    public void setPrivacyWatermarkParams(PrivacyWatermarkParams privacyWatermarkParams) {
        this.mPrivacyWatermarkParams = privacyWatermarkParams;
    }

    /**
     * 设置Realme水印参数
     *
     * @param params Realme水印参数
     */
    public void setRealmeWatermarkInfo(@Nullable RealmeWatermarkInfo params) {
        // Consulted by getBackgroundColor only when the pattern is PATTERN_COLOR.
        mRealmeWatermarkInfo = params;
    }

    /**
     * 设置春节水印参数
     *
     * @param springFestivalParams 春节水印参数
     */
    public void setSpringFestivalParams(@Nullable SpringFestivalParams springFestivalParams) {
        // Setting this alone does not enable the spring festival watermark; the params pattern
        // must also be PATTERN_SPRING_FESTIVAL.
        this.mSpringFestivalParams = springFestivalParams;
    }

    /**
     * 设置自定义水印字体
     *
     * @param watermarkTextTypeface 水印字体
     */

    public void setWatermarkTextTypeface(@Nullable Typeface watermarkTextTypeface) {
        this.mWatermarkTextTypeface = watermarkTextTypeface;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all ten instance fields in a fixed order for logging; the static gray color
        // constant is not included.
        return LogTextBuilderUtils.newLogBuilder("WatermarkInfo(device=").append(mDevice)
                .append(", params=").append(mParams)
                .append(", customInfo=").append(mCustomInfo)
                .append(", photoSize=").append(mPhotoSize)
                .append(", content=").append(mContent)
                .append(", privacyWatermarkParams=").append(mPrivacyWatermarkParams)
                .append(", realmeWatermarkInfo=").append(mRealmeWatermarkInfo)
                .append(", springFestivalParams=").append(mSpringFestivalParams)
                .append(", aiMasterWatermarkInfo=").append(mAiWatermarkMasterParams)
                .append(", watermarkTextTypeface=").append(mWatermarkTextTypeface)
                .append(")").toString();
    }
}
