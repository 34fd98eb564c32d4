/*
 * Holds one blur effect's settings: a fixed attribute with its output range, an integer progress
 * range, and the last shape geometry (width, center, angle, image rect). getValue turns
 * currentProgress into the effect strength by placing it within minProgress..maxProgress and
 * mapping that fraction onto the attribute's range. setParam replaces the geometry and the
 * progress together, while setCurrentProgress changes only the progress.
 */
package com.oplus.gallery.photoeditor.editingvvm.blur;

import android.graphics.RectF;

import com.oplus.gallery.foundation.util.math.MathUtils;

/**
 * Blur's effect parameters.
 */
public class BlurEntry {
    public final BlurAttr attr;
    public final int minProgress;
    public int maxProgress;
    public RectF imageRect;
    public int defaultProgress;
    public int currentProgress;
    public float width;
    public float centerX;
    public float centerY;
    public float angle;

    /**
     * Construct the parameters of blur.
     */
    public BlurEntry(final BlurAttr attr, final int minProgress, final int maxProgress, final int defaultProgress) {
        this.attr = attr;
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        this.defaultProgress = defaultProgress;
        // Progress starts at the default, so getValue reflects the default until the progress is
        // updated.
        this.currentProgress = defaultProgress;
    }

    public float getAngle() {
        return this.angle;
    }

    public BlurAttr getAttr() {
        return this.attr;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public int getCurrentProgress() {
        return this.currentProgress;
    }

    public int getDefaultProgress() {
        return this.defaultProgress;
    }

    public RectF getImageRect() {
        return this.imageRect;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    /**
     * Get the effect value of blur.
     */
    public float getValue() {
        // Takes currentProgress as a fraction of minProgress..maxProgress, then maps that fraction
        // onto the attribute's min..max. For example, progress 50 in 0..100 gives 0.5, and either
        // attribute's 0..1 range maps that to 0.5.
        return MathUtils.getLinearMappingValue(MathUtils.getClampedMappingPercent(this.currentProgress, this.minProgress, this.maxProgress),
                this.attr.mMinValue, this.attr.mMaxValue);
    }

    public float getWidth() {
        return this.width;
    }

    public void setCurrentProgress(final int value) {
        this.currentProgress = value;
    }

    public void setParam(final float width, final float centerX, final float centerY, final float angle, final RectF rect, final int progress) {
        this.width = width;
        this.centerX = centerX;
        this.centerY = centerY;
        this.angle = angle;
        // The rect reference is stored as passed, not copied, so later changes the caller makes to
        // it are seen here.
        this.imageRect = rect;
        this.currentProgress = progress;
    }

    /**
     * Each attribute carries the output range that getValue maps progress onto; both use 0..1.
     */
    public enum BlurAttr {
        RADIAL(0.f, 1.f),
        GRADIENT(0.f, 1.f);

        private final float mMaxValue;

        private final float mMinValue;


        BlurAttr(final float minValue, final float maxValue) {
            this.mMinValue = minValue;
            this.mMaxValue = maxValue;
        }
    }
}
