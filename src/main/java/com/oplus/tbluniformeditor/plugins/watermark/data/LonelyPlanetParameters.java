/*
 * Holds the layout sizes for the lonely-planet watermark style. The constructor reads each size
 * once from a dimension resource and multiplies it by a scale factor; the sizes are then exposed
 * through getters and setters. The Resources object and the scale are also kept, but changing them
 * later with setScale or setResources does not recompute any stored size. To get sizes for a new
 * scale or new resources, use copy: it builds a fresh instance that reads every dimension again.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.watermark.R;

public class LonelyPlanetParameters {

    private float mScale;

    @NonNull
    private Resources mResources;

    private int mLonelyPlanetDrawableId;

    private float mDeviceTextSize;
    private float mDeviceTextMarginTop;
    private float mLogoHeight;
    private float mLogoMarginTop;
    private float mGapLineStrokeWidth;
    private float mGapLineMarginTop;
    private float mGapLineHeight;
    private float mPadding;

    /**
     * getDimensionPixelSize returns a whole pixel count, which is then multiplied by scale with no
     * rounding afterwards. For example, a 24 px dimension gives 12.0 at scale 0.5 and 36.0 at
     * scale 1.5.
     */
    public LonelyPlanetParameters(float scale, @NonNull Resources resources) {
        mScale = scale;
        mResources = resources;
        // The logo drawable is fixed here and changes only through setLonelyPlanetDrawableId.
        mLonelyPlanetDrawableId = R.drawable.ic_watermark_lonely_planet_logo;
        mDeviceTextSize = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_device_text_size) * mScale;
        mDeviceTextMarginTop = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_device_text_margin_top) * mScale;
        mLogoHeight = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_logo_height) * mScale;
        mLogoMarginTop = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_logo_margin_top) * mScale;
        mGapLineStrokeWidth = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_gap_line_stroke_width) * mScale;
        mGapLineMarginTop = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_gap_line_margin_top) * mScale;
        mGapLineHeight = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_gap_line_height) * mScale;
        mPadding = mResources
                .getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_padding) * mScale;
    }

    /**
     * Ignores this instance entirely, including values changed through setters. All sizes come
     * fresh from the given resources and scale.
     */
    public LonelyPlanetParameters copy(float scale, @NonNull Resources resources) {
        return new LonelyPlanetParameters(scale, resources);
    }

    public float getDeviceTextMarginTop() {
        return mDeviceTextMarginTop;
    }

    public float getDeviceTextSize() {
        return mDeviceTextSize;
    }

    public float getGapLineHeight() {
        return mGapLineHeight;
    }

    public float getGapLineMarginTop() {
        return mGapLineMarginTop;
    }

    public float getGapLineStrokeWidth() {
        return mGapLineStrokeWidth;
    }

    public float getLogoHeight() {
        return mLogoHeight;
    }

    public float getLogoMarginTop() {
        return mLogoMarginTop;
    }

    public int getLonelyPlanetDrawableId() {
        return mLonelyPlanetDrawableId;
    }

    public float getPadding() {
        return mPadding;
    }

    @NonNull
    public Resources getResources() {
        return mResources;
    }

    public float getScale() {
        return mScale;
    }

    public void setDeviceTextMarginTop(float deviceTextMarginTop) {
        mDeviceTextMarginTop = deviceTextMarginTop;
    }

    public void setDeviceTextSize(float deviceTextSize) {
        mDeviceTextSize = deviceTextSize;
    }

    public void setGapLineHeight(float gapLineHeight) {
        mGapLineHeight = gapLineHeight;
    }

    public void setGapLineMarginTop(float gapLineMarginTop) {
        mGapLineMarginTop = gapLineMarginTop;
    }

    public void setGapLineStrokeWidth(float gapLineStrokeWidth) {
        mGapLineStrokeWidth = gapLineStrokeWidth;
    }

    public void setLogoHeight(float logoHeight) {
        mLogoHeight = logoHeight;
    }

    public void setLogoMarginTop(float logoMarginTop) {
        mLogoMarginTop = logoMarginTop;
    }

    public void setLonelyPlanetDrawableId(int lonelyPlanetDrawableId) {
        mLonelyPlanetDrawableId = lonelyPlanetDrawableId;
    }

    /**
     * Setters overwrite the computed size directly, so a value set here is taken as final and is
     * not multiplied by mScale.
     */
    public void setPadding(float padding) {
        mPadding = padding;
    }

    public void setResources(@NonNull Resources resources) {
        mResources = resources;
    }

    /**
     * Updates only the stored factor; sizes already computed keep the old scale.
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    @NonNull
    @Override
    public String toString() {
        // Reports only the scale and resources, not the computed sizes.
        return LogTextBuilderUtils.newLogBuilder("LonelyPlanetParameters(mScale=").append(mScale)
                .append(", resources=").append(mResources)
                .append(")")
                .toString();
    }
}
