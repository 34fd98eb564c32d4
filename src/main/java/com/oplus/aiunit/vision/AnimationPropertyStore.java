/*
 * Keeps one process-wide set of gesture and animation properties behind the
 * AnimationPropertyProvider interface. Every field is static, so INSTANCE and any other instance
 * of the class read and write the same values. Each getter returns its static field and each
 * setter replaces it. The two RectF bounds and the two Size values are final references with no
 * setter, so a change to a bound is made in place on the shared RectF. The Function0 suppliers
 * start as null and stay null until some caller sets them, so readers must check for null before
 * invoking one.
 */
package com.oplus.aiunit.vision;

import android.graphics.RectF;
import android.util.Size;

import com.oplus.gallery.photopager.animationcontrol.AnimationControl;
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider;
import com.oplus.gallery.photopager.animationcontrol.AnimationScrollerParameter;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A getter returns the shared static value, so the answer does not depend on which instance is
 * asked.
 */
public final class AnimationPropertyStore implements AnimationPropertyProvider {
    @NotNull
    public static final AnimationControl animationControl = new DefaultAnimationControl();
    /**
     * Assigned once in the static block at the end of the class, after every field initializer
     * above has run.
     */
    @NotNull
    public static final RectF currentAabb;
    @NotNull
    public static final RectF finalAabb;
    /**
     * Created before the static block runs, so currentAabb and finalAabb are still unassigned
     * while this constructor runs; the constructor touches neither.
     */
    @NotNull
    public static final AnimationPropertyStore INSTANCE = new AnimationPropertyStore();
    /**
     * Size is immutable, so contentSize and displaySize remain 0 by 0 for the life of the process.
     */
    @NotNull
    public static final Size contentSize = new Size(0, 0);
    @NotNull
    public static final Size displaySize = new Size(0, 0);
    /**
     * The explicit null initializers run in textual order after INSTANCE has been built, so any
     * value set during that construction would be overwritten here.
     */
    @Nullable
    public static Function0<Float> doubleTapZoomInScale = null;
    @Nullable
    public static Function0<Float> maxZoomScale = null;
    @Nullable
    public static Function0<Float> minZoomScale = null;
    @Nullable
    public static Function0<Float> overFlingDistanceX = null;
    @Nullable
    public static Function0<Float> overFlingDistanceY = null;
    @Nullable
    public static Function0<Float> overZoomInScale = null;
    @Nullable
    public static Function0<Float> overZoomOutScale = null;
    @Nullable
    public static Function0<Float> minRotationThreshold = null;
    @Nullable
    public static Function0<Float> minScaleThreshold = null;
    @Nullable
    public static Function0<Float> overScrollDistance = null;
    /**
     * Unlike the Float suppliers, this one yields a whole AnimationScrollerParameter object each
     * time it is invoked.
     */
    @Nullable
    public static Function0<AnimationScrollerParameter> animationScrollerParameter = null;

    @Override
    @NotNull
    public AnimationControl getAnimationControl() {
        return animationControl;
    }

    @Override
    @Nullable
    public Function0<AnimationScrollerParameter> getAnimationScrollerParameter() {
        return animationScrollerParameter;
    }

    @Override
    @NotNull
    public Size getContentSize() {
        return contentSize;
    }

    @Override
    @NotNull
    public RectF getCurrentAabb() {
        return currentAabb;
    }

    @Override
    @NotNull
    public Size getDisplaySize() {
        return displaySize;
    }

    @Override
    @Nullable
    public Function0<Float> getDoubleTapZoomInScale() {
        return doubleTapZoomInScale;
    }

    @Override
    @NotNull
    public RectF getFinalAabb() {
        return finalAabb;
    }

    @Override
    @Nullable
    public Function0<Float> getMaxZoomScale() {
        return maxZoomScale;
    }

    @Override
    @Nullable
    public Function0<Float> getMinRotationThreshold() {
        return minRotationThreshold;
    }

    @Override
    @Nullable
    public Function0<Float> getMinScaleThreshold() {
        return minScaleThreshold;
    }

    @Override
    @Nullable
    public Function0<Float> getMinZoomScale() {
        return minZoomScale;
    }

    @Override
    @Nullable
    public Function0<Float> getOverFlingDistanceX() {
        return overFlingDistanceX;
    }

    @Override
    @Nullable
    public Function0<Float> getOverFlingDistanceY() {
        return overFlingDistanceY;
    }

    @Override
    @Nullable
    public Function0<Float> getOverScrollDistance() {
        return overScrollDistance;
    }

    @Override
    @Nullable
    public Function0<Float> getOverZoomInScale() {
        return overZoomInScale;
    }

    @Override
    @Nullable
    public Function0<Float> getOverZoomOutScale() {
        return overZoomOutScale;
    }

    /**
     * Each setter replaces the supplier for every user of this class at once; passing null clears
     * it, and the matching getter then returns null.
     */
    @Override
    public void setAnimationScrollerParameter(@Nullable Function0<AnimationScrollerParameter> function0) {
        animationScrollerParameter = function0;
    }

    @Override
    public void setDoubleTapZoomInScale(@Nullable Function0<Float> function0) {
        doubleTapZoomInScale = function0;
    }

    @Override
    public void setMaxZoomScale(@Nullable Function0<Float> function0) {
        maxZoomScale = function0;
    }

    @Override
    public void setMinRotationThreshold(@Nullable Function0<Float> function0) {
        minRotationThreshold = function0;
    }

    @Override
    public void setMinScaleThreshold(@Nullable Function0<Float> function0) {
        minScaleThreshold = function0;
    }

    @Override
    public void setMinZoomScale(@Nullable Function0<Float> function0) {
        minZoomScale = function0;
    }

    @Override
    public void setOverFlingDistanceX(@Nullable Function0<Float> function0) {
        overFlingDistanceX = function0;
    }

    @Override
    public void setOverFlingDistanceY(@Nullable Function0<Float> function0) {
        overFlingDistanceY = function0;
    }

    @Override
    public void setOverScrollDistance(@Nullable Function0<Float> function0) {
        overScrollDistance = function0;
    }

    @Override
    public void setOverZoomInScale(@Nullable Function0<Float> function0) {
        overZoomInScale = function0;
    }

    @Override
    public void setOverZoomOutScale(@Nullable Function0<Float> function0) {
        overZoomOutScale = function0;
    }

    static {
        // setEmpty leaves all four edges at 0, so both bounds start empty and must be filled in
        // place by whoever uses them.
        RectF rectF = new RectF();
        rectF.setEmpty();
        currentAabb = rectF;
        RectF finalRect = new RectF();
        finalRect.setEmpty();
        finalAabb = finalRect;
    }
}
