/*
 * Computes and holds the pixel measurements used to lay out the street-style watermark: two text
 * sizes, side paddings, the y positions of two text lines and two circles, the logo-to-filter gap,
 * and the circle radius and stroke. The constructor reads every dimension from the given Resources
 * and multiplies it by the scale, so all values are fixed at construction. The setters then
 * overwrite single values directly. Changing the scale or resources afterwards does not recompute
 * anything, and copy rebuilds everything from scratch.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.plugins.watermark.R;

/**
 * Parameters needed by street style
 *
 */
public class StreetParameters {
    /**
     * rate of scale
     */
    private float mScale;

    /**
     * resources the dimensions are read from
     */
    @NonNull
    private Resources mResources;

    /**
     * size of filter and shooting parameters' text
     */
    private float mFilterDeviceTextSize;

    /**
     * size of street address and shooting directions' text
     */
    private float mShotTextSize;

    /**
     * distance from left
     */
    private float mPaddingLeft;

    /**
     * distance from right
     */
    private float mPaddingRight;

    /**
     * y pos of first line (filter & shooting parameters)
     */
    private float mFirstLineY;

    /**
     * y pos of second line (street address & shooting directions)
     */
    private float mSecondLineY;

    /**
     * gap between logo and filter
     */
    private float mLogoFilterGapX;

    /**
     * radius of circle
     */
    private float mCircleRadius;

    /**
     * width of circle's stroke
     */
    private float mCircleStrokeWidth;

    /**
     * center y pos of first circle
     */
    private float mFirstCircleY;

    /**
     * center y pos of second circle
     */
    private float mSecondCircleY;

    /**
     * Each value is resources.getDimensionPixelSize(id), which resolves the dimension to a whole
     * pixel count for the current display, times scale. For example, a 12 px dimension with scale
     * 1.5 gives 18.0, and scale 0 gives 0 for every field. A missing dimension id makes the
     * resource lookup throw, so construction fails rather than leaving a field at 0.
     */
    public StreetParameters(float scale, @NonNull Resources resources) {
        // The scale and resources are kept only for the getters, copy and toString; the fields
        // below are derived from them once, here.
        this.mScale = scale;
        this.mResources = resources;
        // The dimension is rounded to whole pixels before scaling, so a dimension that resolves to
        // 10.6 px becomes 11 and then 22.0 at scale 2, not 21.2.
        this.mFilterDeviceTextSize = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_filter_device_text_size) * scale;
        this.mShotTextSize = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_shooting_text_size) * scale;
        this.mPaddingLeft = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_padding_left) * scale;
        this.mPaddingRight = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_padding_right) * scale;
        this.mFirstLineY = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_first_line_y) * scale;
        this.mSecondLineY = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_second_line_y) * scale;
        this.mLogoFilterGapX = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_logo_filter_gap_x) * scale;
        this.mCircleRadius = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_circle_radius) * scale;
        this.mCircleStrokeWidth = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_circle_stroke_width) * scale;
        this.mFirstCircleY = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_first_circle_y) * scale;
        this.mSecondCircleY = resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_second_circle_y) * scale;
    }

    public float getCircleRadius() {
        return this.mCircleRadius;
    }

    public float getCircleStrokeWidth() {
        return this.mCircleStrokeWidth;
    }

    public float getFilterDeviceTextSize() {
        return this.mFilterDeviceTextSize;
    }

    public float getFirstCircleY() {
        return this.mFirstCircleY;
    }

    public float getFirstLineY() {
        return this.mFirstLineY;
    }

    public float getLogoFilterGapX() {
        return this.mLogoFilterGapX;
    }

    public float getPaddingLeft() {
        return this.mPaddingLeft;
    }

    public float getPaddingRight() {
        return this.mPaddingRight;
    }

    @NonNull
    public Resources getResources() {
        return this.mResources;
    }

    public float getScale() {
        return this.mScale;
    }

    public float getSecondCircleY() {
        return this.mSecondCircleY;
    }

    public float getSecondLineY() {
        return this.mSecondLineY;
    }

    public float getShotTextSize() {
        return this.mShotTextSize;
    }

    /**
     * Setters replace one derived value directly and do not rescale it, so the caller must pass an
     * already scaled pixel value.
     */
    public void setCircleRadius(float f) {
        this.mCircleRadius = f;
    }

    public void setCircleStrokeWidth(float f) {
        this.mCircleStrokeWidth = f;
    }

    public void setFilterDeviceTextSize(float f) {
        this.mFilterDeviceTextSize = f;
    }

    public void setFirstCircleY(float f) {
        this.mFirstCircleY = f;
    }

    public void setFirstLineY(float f) {
        this.mFirstLineY = f;
    }

    public void setLogoFilterGapX(float f) {
        this.mLogoFilterGapX = f;
    }

    public void setPaddingLeft(float f) {
        this.mPaddingLeft = f;
    }

    public void setPaddingRight(float f) {
        this.mPaddingRight = f;
    }

    /**
     * Updates only the stored reference; no dimension is re-read.
     */
    public void setResources(@NonNull Resources resources) {
        this.mResources = resources;
    }

    /**
     * Updates only the stored scale; the derived sizes and positions keep the values computed from
     * the old scale.
     */
    public void setScale(float f) {
        this.mScale = f;
    }

    public void setSecondCircleY(float f) {
        this.mSecondCircleY = f;
    }

    public void setSecondLineY(float f) {
        this.mSecondLineY = f;
    }

    public void setShotTextSize(float f) {
        this.mShotTextSize = f;
    }

    /**
     * Builds a fresh instance from the given scale and resources, re-reading every dimension, so
     * values overridden through setters on this object are not carried over.
     */
    public StreetParameters copy(float mScale, @NonNull Resources mResources) {
        return new StreetParameters(mScale, mResources);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the two inputs, not the derived measurements.
        return "StreetParameters(scale=" + this.mScale + ", resources=" + this.mResources + ")";
    }
}
