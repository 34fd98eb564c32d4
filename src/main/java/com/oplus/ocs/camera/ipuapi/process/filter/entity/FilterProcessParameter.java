package com.oplus.ocs.camera.ipuapi.process.filter.entity;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessParameter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

/**
 * Filter process parameter, to process image.
 *
 */
public class FilterProcessParameter extends BaseProcessParameter {
    /**
     * The default 0 matches no ProcessType constant, which run from 1 to 11. With this value
     * processImage skips every per-type branch but still runs the SDK.
     */
    public int mProcessType = 0;
    /**
     * Holds a VendorType value (MIVEZA 1, MEISHE 2). The default 0 matches neither.
     * FilterProcessUnit does not forward this field.
     */
    public int mVendorType = 0;
    /**
     * The default 0 is outside CheckInitModuleType, whose values are PREVIEW 1 and MENU 2.
     */
    public int mCheckInitModule = 0;
    /**
     * Defaults to 100 and is forwarded to the SDK unchanged.
     */
    public int mIntensity = 100;
    /**
     * Forwarded as the preview width and height. Both stay 0 unless set.
     */
    public int mWidth = 0;
    public int mHeight = 0;
    /**
     * Texture name 0 is the GL default texture, never one returned by glGenTextures. These fields
     * hold no generated texture until set.
     */
    public int mInTexture = 0;
    public int mOutTexture = 0;
    /**
     * Defaults to GL_RGBA and is forwarded as the texture format.
     */
    public int mTextureFormat = GLES20.GL_RGBA;
    public int mTextureDataSpace = 0;
    public int mSoftLightType = 0;
    /**
     * Padding and angle are floats with a default of 0 and are forwarded unchanged.
     */
    public float mPadding = 0;
    public float mAngle = 0;
    /**
     * All three flags default to false and are always sent, so leaving one unset sends false
     * rather than keeping an earlier true.
     */
    public boolean mIsCamera = false;
    public boolean mIsExport = false;
    public boolean mIsBrandOplusR = false;
    /**
     * Null by default and forwarded as-is under the filter type key.
     */
    public String mFilterName = null;
    /**
     * Read only when the process type is MENU or PROCESS_BITMAP; ignored for every other type.
     */
    public List<HashMap<String, Object>> mDrawingItem = null;
    /**
     * Sent only for PROCESS_BITMAP, together with mOutConfig.
     */
    public Bitmap mInputBitmap = null;
    /**
     * Exposed through getOutputBitmapConfig and setOutputBitmapConfig. Null unless set.
     */
    public Bitmap.Config mOutConfig = null;

    /**
     * All vignette values default to 0. Whether vignetting applies is carried separately by
     * mVignette.
     */
    public float mVignetteAmount = 0;
    public float mVignetteFeather = 0;
    public float mVignetteHighlights = 0;
    public float mVignetteExposure = 0;
    public float mVignetteRoundness = 0;
    public float mVignetteSize = 0;

    /**
     * All grain values default to 0 and are always forwarded, whatever the process type.
     */
    public float mGrainAmount = 0;
    public float mGrainHighlight = 0;
    public float mGrainSize = 0;
    public float mGrainRoughness = 0;

    /**
     * mFilterOpen and mVignette are sent as FILTER_OPEN and VIGNETTE_OPEN.
     */
    public boolean mFilterOpen = false;
    public boolean mVignette = false;

    /**
     * Constructor.
     * 构造函数。
     */
    public FilterProcessParameter() {

    }

    /**
     * Gets process type.
     * 获取处理类型。
     *
     * @return process type
     */
    public int getProcessType() {
        return mProcessType;
    }

    /**
     * Sent to the SDK as CHECK_INIT_MODULE_TYPE. Meant to hold a CheckInitModuleType value.
     */
    public int getCheckInitModule() {
        return mCheckInitModule;
    }

    /**
     * Sets process type.
     * 设置处理类型。
     *
     * @param processType process type
     */
    public void setProcessType(int processType) {
        // Any int is accepted. Values outside ProcessType fall through to the default branches in
        // processImage.
        mProcessType = processType;
    }

    /**
     * Sets check init module.
     *
     * @param checkInitModule check init module
     */
    public void setCheckInitModule(int checkInitModule) {
        mCheckInitModule = checkInitModule;
    }

    /**
     * Gets vendor type.
     *
     * @return vendor type
     */
    public int getVendorType() {
        return mVendorType;
    }

    /**
     * Sets vendor type.
     *
     * @param vendorType vendor type
     */
    public void setVendorType(int vendorType) {
        mVendorType = vendorType;
    }

    /**
     * Gets intensity.
     *
     * @return the intensity
     */
    public int getIntensity() {
        return mIntensity;
    }

    /**
     * Sets intensity.
     *
     * @param intensity the intensity
     */
    public void setIntensity(int intensity) {
        mIntensity = intensity;
    }

    /**
     * Gets width.
     *
     * @return width width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Sets width.
     *
     * @param width width
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Gets height.
     *
     * @return height height
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Sets height.
     *
     * @param height height
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Gets out texture.
     *
     * @return the out texture
     */
    public int getOutTexture() {
        return mOutTexture;
    }

    /**
     * Sets out texture.
     *
     * @param out_texture the out texture
     */
    public void setOutTexture(int out_texture) {
        mOutTexture = out_texture;
    }

    /**
     * Gets in texture.
     *
     * @return the in texture
     */
    public int getInTexture() {
        return mInTexture;
    }

    /**
     * Sets in texture.
     *
     * @param in_texture the in texture
     */
    public void setInTexture(int in_texture) {
        mInTexture = in_texture;
    }

    /**
     * Gets texture format.
     *
     * @return the texture format
     */
    public int getTextureFormat() {
        return mTextureFormat;
    }

    /**
     * Sets texture format.
     *
     * @param texture_format the texture format
     */
    public void setTextureFormat(int texture_format) {
        mTextureFormat = texture_format;
    }

    /**
     * Gets texture data space.
     *
     * @return the texture data space
     */
    public int getTextureDataSpace() {
        return mTextureDataSpace;
    }

    /**
     * Sets texture data space.
     *
     * @param texture_data_space the texture data space
     */
    public void setTextureDataSpace(int texture_data_space) {
        mTextureDataSpace = texture_data_space;
    }

    /**
     * Gets filter name.
     *
     * @return the filter name
     */
    public String getFilterName() {
        return mFilterName;
    }

    /**
     * Sets filter name.
     *
     * @param filterName the filter name
     */
    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    /**
     * Gets soft light type.
     *
     * @return the soft light type
     */
    public int getSoftLightType() {
        return mSoftLightType;
    }

    /**
     * Sets soft light type.
     *
     * @param softLightType the soft light type
     */
    public void setSoftLightType(int softLightType) {
        mSoftLightType = softLightType;
    }

    /**
     * Gets padding.
     *
     * @return the padding
     */
    public float getPadding() {
        return mPadding;
    }

    /**
     * Sets padding.
     *
     * @param padding padding
     */
    public void setPadding(float padding) {
        mPadding = padding;
    }

    /**
     * Gets angle.
     *
     * @return angle
     */
    public float getAngle() {
        return mAngle;
    }

    /**
     * Sets angle.
     *
     * @param angle the angle
     */
    public void setAngle(float angle) {
        mAngle = angle;
    }

    /**
     * Gets is camera.
     *
     * @return the is camera
     */
    public boolean getIsCamera() {
        return mIsCamera;
    }

    /**
     * Sets is camera.
     *
     * @param isCamera the is camera
     */
    public void setIsCamera(boolean isCamera) {
        mIsCamera = isCamera;
    }

    /**
     * Gets is export.
     *
     * @return is export
     */
    public boolean getIsExport() {
        return mIsExport;
    }

    /**
     * Sets is export.
     *
     * @param isExport is export
     */
    public void setIsExport(boolean isExport) {
        mIsExport = isExport;
    }

    /**
     * Gets is brand oplus r.
     *
     * @return is brand oplus r
     */
    public boolean getIsBrandOplusR() {
        return mIsBrandOplusR;
    }

    /**
     * Sets is brand oplus r.
     *
     * @param isBrandOplusR is brand oplus r
     */
    public void setIsBrandOplusR(boolean isBrandOplusR) {
        mIsBrandOplusR = isBrandOplusR;
    }

    /**
     * Gets filter open.
     *
     * @return the filter open
     */
    public boolean getFilterOpen() {
        return mFilterOpen;
    }

    /**
     * Sets filter open.
     *
     * @param filterOpen the filter open
     */
    public void setFilterOpen(boolean filterOpen) {
        mFilterOpen = filterOpen;
    }

    /**
     * Gets drawing item.
     *
     * @return drawing item
     */
    public List<HashMap<String, Object>> getDrawingItem() {
        return mDrawingItem;
    }

    /**
     * Sets drawing item.
     *
     * @param drawingItem drawing item
     */
    public void setDrawingItem(List<HashMap<String, Object>> drawingItem) {
        mDrawingItem = drawingItem;
    }

    /**
     * Gets input bitmap.
     *
     * @return input bitmap
     */
    public Bitmap getInputBitmap() {
        return mInputBitmap;
    }

    /**
     * Sets input bitmap.
     *
     * @param inputBitmap input bitmap
     */
    public void setInputBitmap(Bitmap inputBitmap) {
        mInputBitmap = inputBitmap;
    }

    /**
     * Gets out config.
     *
     * @return out config
     */
    public Bitmap.Config getOutputBitmapConfig() {
        return mOutConfig;
    }

    /**
     * Sets out config.
     *
     * @param outConfig out config
     */
    public void setOutputBitmapConfig(Bitmap.Config outConfig) {
        mOutConfig = outConfig;
    }

    /**
     * Gets vignette.
     *
     * @return the vignette
     */
    public boolean getVignette() {
        return mVignette;
    }

    /**
     * Sets vignette.
     *
     * @param vignette the vignette
     */
    public void setVignette(boolean vignette) {
        mVignette = vignette;
    }

    /**
     * Gets vignette amount.
     *
     * @return the vignette amount
     */
    public float getVignetteAmount() {
        return mVignetteAmount;
    }

    /**
     * Sets vignette amount.
     *
     * @param vignetteAmount the vignette amount
     */
    public void setVignetteAmount(float vignetteAmount) {
        mVignetteAmount = vignetteAmount;
    }

    /**
     * Gets vignette feather.
     *
     * @return the vignette feather
     */
    public float getVignetteFeather() {
        return mVignetteFeather;
    }

    /**
     * Sets vignette feather.
     *
     * @param vignetteFeather the vignette feather
     */
    public void setVignetteFeather(float vignetteFeather) {
        mVignetteFeather = vignetteFeather;
    }

    /**
     * Gets vignette highlights.
     *
     * @return the vignette highlights
     */
    public float getVignetteHighlights() {
        return mVignetteHighlights;
    }

    /**
     * Sets vignette highlights.
     *
     * @param vignetteHighlights the vignette highlights
     */
    public void setVignetteHighlights(float vignetteHighlights) {
        mVignetteHighlights = vignetteHighlights;
    }

    /**
     * Gets vignette exposure.
     *
     * @return the vignette exposure
     */
    public float getVignetteExposure() {
        return mVignetteExposure;
    }

    /**
     * Sets vignette exposure.
     *
     * @param vignetteExposure the vignette exposure
     */
    public void setVignetteExposure(float vignetteExposure) {
        mVignetteExposure = vignetteExposure;
    }

    /**
     * Gets vignette roundness.
     *
     * @return the vignette roundness
     */
    public float getVignetteRoundness() {
        return mVignetteRoundness;
    }

    /**
     * Sets vignette roundness.
     *
     * @param vignetteRoundness the vignette roundness
     */
    public void setVignetteRoundness(float vignetteRoundness) {
        mVignetteRoundness = vignetteRoundness;
    }

    /**
     * Gets vignette size.
     *
     * @return the vignette size
     */
    public float getVignetteSize() {
        return mVignetteSize;
    }

    /**
     * Sets vignette size.
     *
     * @param vignetteSize the vignette size
     */
    public void setVignetteSize(float vignetteSize) {
        mVignetteSize = vignetteSize;
    }

    /**
     * Gets grain amount.
     *
     * @return the grain amount
     */
    public float getGrainAmount() {
        return mGrainAmount;
    }

    /**
     * Sets grain amount.
     *
     * @param grainAmount the grain amount
     */
    public void setGrainAmount(float grainAmount) {
        mGrainAmount = grainAmount;
    }

    /**
     * Gets grain highlight.
     *
     * @return the grain highlight
     */
    public float getGrainHighlight() {
        return mGrainHighlight;
    }

    /**
     * Sets grain highlight.
     *
     * @param grainHighlight the grain highlight
     */
    public void setGrainHighlight(float grainHighlight) {
        mGrainHighlight = grainHighlight;
    }

    /**
     * Gets grain size.
     *
     * @return the grain size
     */
    public float getGrainSize() {
        return mGrainSize;
    }

    /**
     * Sets grain size.
     *
     * @param grainSize the grain size
     */
    public void setGrainSize(float grainSize) {
        mGrainSize = grainSize;
    }

    /**
     * Gets grain roughness.
     *
     * @return the grain roughness
     */
    public float getGrainRoughness() {
        return mGrainRoughness;
    }

    /**
     * Sets grain roughness.
     *
     * @param grainRoughness the grain roughness
     */
    public void setGrainRoughness(float grainRoughness) {
        mGrainRoughness = grainRoughness;
    }

    /**
     * ProcessType 定义.
     * IntDef.
     */
    @IntDef(value = {ProcessType.PREVIEW, ProcessType.MENU, ProcessType.CAPTURE,
            ProcessType.PREVIEW_SET_VIGNETTE, ProcessType.PREVIEW_SET_GRAIN,
            ProcessType.PREVIEW_VIGNETTE, ProcessType.RELEASE, ProcessType.IS_INIT,
            ProcessType.PROCESS_BITMAP, ProcessType.GET_ALL_FILTERS, ProcessType.SET_GRAIN_PARAM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessType {
        /**
         * PREVIEW 预览.
         */
        int PREVIEW = 1;

        /**
         * MENU 获取原图预览图.
         */
        int MENU = 2;

        /**
         * CAPTURE 获取添加滤镜后的结果图.
         */
        int CAPTURE = 3;

        /**
         * PREVIEW_SET_VIGNETTE 初始设置暗角.
         */
        int PREVIEW_SET_VIGNETTE = 4;

        /**
         * PREVIEW_SET_GRAIN 初始设置颗粒.
         */
        int PREVIEW_SET_GRAIN = 5;

        /**
         * PREVIEW_VIGNETTE 预览.
         */
        int PREVIEW_VIGNETTE = 6;

        /**
         * 释放.
         */
        int RELEASE = 7;

        /**
         * IS_INIT 获取是否初始化过.
         */
        int IS_INIT = 8;

        /**
         * 获取静态的处理后的bitmap.
         */
        int PROCESS_BITMAP = 9;

        /**
         * 获取所有滤镜.
         */
        int GET_ALL_FILTERS = 10;

        /**
         * SET_GRAIN_PARAM 内置滤镜颗粒度设置参数.
         */
        int SET_GRAIN_PARAM = 11;
    }

    /**
     * FilterGroupType 定义.
     * StringDef.
     */
    @StringDef(value = {FilterGroupType.COMMON, FilterGroupType.ANC,
            FilterGroupType.BACK, FilterGroupType.FRONT, FilterGroupType.MACRO, FilterGroupType.PORTRAIT,
            FilterGroupType.NIGHT, FilterGroupType.STICKER, FilterGroupType.LONG_EXPOSURE,
            FilterGroupType.STREET, FilterGroupType.TILT_SHIFT, FilterGroupType.SOFT_LIGHT,
            FilterGroupType.XPAN, FilterGroupType.MASTER, FilterGroupType.COMMON_VIDEO,
            FilterGroupType.OTHER, FilterGroupType.OTHER_PORTRAIT})
    public @interface FilterGroupType {
        // The group key for COMMON is "photo", not "common". All keys are exact, case-sensitive
        // strings.
        String COMMON = "photo";

        String ANC = "anc";

        String BACK = "back";

        String FRONT = "front";

        String MACRO = "macro";

        String PORTRAIT = "portrait";

        String NIGHT = "night";

        String STICKER = "sticker";

        // Several keys are camelCase, such as "longExposure" and "tiltShift", and must be matched
        // with that exact casing.
        String LONG_EXPOSURE = "longExposure";

        String STREET = "street";

        String TILT_SHIFT = "tiltShift";

        String SOFT_LIGHT = "softLight";

        String XPAN = "xpan";

        String MASTER = "master";

        // "commonVideo" is a distinct key from "photo".
        String COMMON_VIDEO = "commonVideo";

        String OTHER = "other";

        String OTHER_PORTRAIT = "otherPortrait";

        // SPLIT is not in the StringDef list, so lint does not accept it where a FilterGroupType
        // is expected. It is a separator, not a group.
        String SPLIT = "-";
    }

    /**
     * VendorType 定义.
     * IntDef.
     */
    @IntDef(value = {VendorType.MIVEZA, VendorType.MEISHE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VendorType {
        /**
         * MIVEZA 极致滤镜.
         */
        int MIVEZA = 1;

        /**
         * MEISHE 美摄滤镜.
         */
        int MEISHE = 2;
    }

    /**
     * CheckInitModuleType 定义.
     * IntDef.
     */
    @IntDef(value = {CheckInitModuleType.PREVIEW, CheckInitModuleType.MENU})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckInitModuleType {
        /**
         * PREVIEW 预览流.
         */
        int PREVIEW = 1;

        /**
         * Menu 图片编辑.
         */
        int MENU = 2;
    }


}
