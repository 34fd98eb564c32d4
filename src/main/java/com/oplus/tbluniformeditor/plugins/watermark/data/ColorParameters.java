/*
 * Computes and holds the layout measures for drawing the color watermark: text sizes, line
 * offsets, paddings, divider sizes, card spacing and circle radius, and hyper-image sizes. Each
 * value is read once from a dimension resource and multiplied by one scale factor when the object
 * is built. After that the fields are plain state that setters may overwrite one at a time.
 * Changing the scale or resources later recomputes nothing, and copy() rebuilds from resources
 * rather than copying the current values.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.watermark.R;

public class ColorParameters {
    private float mCardLineY;
    private float mCardStartY;
    private float mCircleRadius;
    private float mDeviceTextLineY;
    private float mDeviceTextSize;
    private float mDirectorFirstDividerHeight;
    private float mDirectorFirstDividerStrokeWidth;
    private float mDirectorFirstPadding;
    private float mDirectorSecondPadding;
    private float mDirectorSecondRadius;
    private float mDirectorShotTextSize;
    private float mDirectorTitleTextSize;
    private float mDistance;
    private float mHyperImageIconHeight;
    private float mHyperImageInterval;
    private float mHyperImagePaddingTop;
    private float mHyperImageShotTextSize;
    private float mPadding;
    /**
     * The constructor uses this to read every dimension. setResources replaces it without
     * re-reading any value.
     */
    private @NonNull Resources mResources;
    /**
     * The factor that every dimension was multiplied by at construction. A later setScale leaves
     * the scaled fields as they are.
     */
    private float mScale;
    private float mShotTextLineY;
    private float mShotTextSize;

    /**
     * getDimensionPixelSize gives a whole pixel count, and the scale is applied after that
     * rounding. For example, a dimension of 11 px at scale 1.5 gives 16.5, with no second
     * rounding. A scale of 0 makes every measure zero, and a negative scale gives negative sizes.
     */
    public ColorParameters(float scale, @NonNull Resources resources) {
        mScale = scale;
        mResources = resources;
        // Text sizes come first, then the vertical offsets of the device and shot text lines.
        mDeviceTextSize = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_device_text_size) * mScale;
        mShotTextSize = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_shot_text_size) * mScale;
        mDirectorTitleTextSize = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_title_text_size) * mScale;
        mDirectorShotTextSize = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_shot_text_size) * mScale;
        mDeviceTextLineY = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_device_text_offset_y) * mScale;
        mShotTextLineY = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_shot_text_offset_y) * mScale;
        // The director dividers' paddings, radius, stroke width and height are scaled the same way
        // as the text sizes.
        mDirectorFirstPadding = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_first_divider_padding) * mScale;
        mDirectorSecondPadding = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_second_divider_padding) * mScale;
        mDirectorSecondRadius = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_second_divider_radius) * mScale;
        mPadding = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_padding) * mScale;
        mDirectorFirstDividerStrokeWidth = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_first_divider_stroke_width) * mScale;
        mDirectorFirstDividerHeight = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_first_divider_height) * mScale;
        // Card measures: text line offset, distance, circle radius and start offset.
        mCardLineY = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_text_offset_y) * mScale;
        mDistance = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_distance) * mScale;
        mCircleRadius = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_circle_radius) * mScale;
        mCardStartY = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_start_offset_y) * mScale;
        // Hyper-image interval, shot text size, icon height and logo offset, all scaled like the
        // rest.
        mHyperImageInterval = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_interval) * mScale;
        mHyperImageShotTextSize = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_shot_text_size) * mScale;
        mHyperImageIconHeight = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_hight) * mScale;
        mHyperImagePaddingTop = mResources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_logo_offset_y) * mScale;
    }

    /**
     * Builds a new instance from the given scale and resources. It reads nothing from this object,
     * so values changed here through setters are not carried over. Passing the same scale and
     * resources gives the same values as a newly built object.
     */
    public ColorParameters copy(float scale, @NonNull Resources resources) {
        return new ColorParameters(scale, resources);
    }

    /**
     * Getters return the stored pixel values as they stand, including any setter override.
     */
    public float getCardLineY() {
        return mCardLineY;
    }

    public float getCardStartY() {
        return mCardStartY;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public float getDeviceTextLineY() {
        return mDeviceTextLineY;
    }

    public float getDeviceTextSize() {
        return mDeviceTextSize;
    }

    public float getDirectorFirstDividerHeight() {
        return mDirectorFirstDividerHeight;
    }

    public float getDirectorFirstDividerStrokeWidth() {
        return mDirectorFirstDividerStrokeWidth;
    }

    public float getDirectorFirstPadding() {
        return mDirectorFirstPadding;
    }

    public float getDirectorSecondPadding() {
        return mDirectorSecondPadding;
    }

    public float getDirectorSecondRadius() {
        return mDirectorSecondRadius;
    }

    public float getDirectorShotTextSize() {
        return mDirectorShotTextSize;
    }

    public float getDirectorTitleTextSize() {
        return mDirectorTitleTextSize;
    }

    public float getDistance() {
        return mDistance;
    }

    public float getHyperImageIconHeight() {
        return mHyperImageIconHeight;
    }

    public float getHyperImageInterval() {
        return mHyperImageInterval;
    }

    public float getHyperImagePaddingTop() {
        return mHyperImagePaddingTop;
    }

    public float getHyperImageShotTextSize() {
        return mHyperImageShotTextSize;
    }

    public float getPadding() {
        return mPadding;
    }

    @NonNull
    public Resources getResources() {
        return mResources;
    }

    /**
     * Returns the scale given at construction or the last setScale value. That value may no longer
     * match the stored measures.
     */
    public float getScale() {
        return mScale;
    }

    public float getShotTextLineY() {
        return mShotTextLineY;
    }

    public float getShotTextSize() {
        return mShotTextSize;
    }

    /**
     * Setters store the value as given, already in pixels. No scale is applied here.
     */
    public void setCardLineY(float value) {
        mCardLineY = value;
    }

    public void setCardStartY(float value) {
        mCardStartY = value;
    }

    public void setCircleRadius(float value) {
        mCircleRadius = value;
    }

    public void setDeviceTextLineY(float value) {
        mDeviceTextLineY = value;
    }

    public void setDeviceTextSize(float value) {
        mDeviceTextSize = value;
    }

    public void setDirectorFirstDividerHeight(float value) {
        mDirectorFirstDividerHeight = value;
    }

    public void setDirectorFirstDividerStrokeWidth(float value) {
        mDirectorFirstDividerStrokeWidth = value;
    }

    public void setDirectorFirstPadding(float value) {
        mDirectorFirstPadding = value;
    }

    public void setDirectorSecondPadding(float value) {
        mDirectorSecondPadding = value;
    }

    public void setDirectorSecondRadius(float value) {
        mDirectorSecondRadius = value;
    }

    public void setDirectorShotTextSize(float value) {
        mDirectorShotTextSize = value;
    }

    public void setDirectorTitleTextSize(float value) {
        mDirectorTitleTextSize = value;
    }

    public void setDistance(float value) {
        mDistance = value;
    }

    public void setHyperImageIconHeight(float value) {
        mHyperImageIconHeight = value;
    }

    public void setHyperImageInterval(float value) {
        mHyperImageInterval = value;
    }

    public void setHyperImagePaddingTop(float value) {
        mHyperImagePaddingTop = value;
    }

    public void setHyperImageShotTextSize(float value) {
        mHyperImageShotTextSize = value;
    }

    public void setPadding(float value) {
        mPadding = value;
    }

    /**
     * Only swaps the reference. The measures keep the values read from the earlier resources.
     */
    public void setResources(@NonNull Resources resources) {
        mResources = resources;
    }

    /**
     * Only updates the stored factor. To rescale every measure, build a new object with
     * copy(scale, resources).
     */
    public void setScale(float value) {
        mScale = value;
    }

    public void setShotTextLineY(float value) {
        mShotTextLineY = value;
    }

    public void setShotTextSize(float value) {
        mShotTextSize = value;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists only the scale and resources, not the individual measures.
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("ColorParameters(scale=");
        builder.append(mScale);
        builder.append(", resources=").append(mResources);
        builder.append(")");
        return builder.toString();
    }
}
