package com.oplus.gallery.photopager.animationcontrol;

import android.graphics.RectF;
import android.util.Size;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies sizes, bounding boxes and tunable limits to an AnimationControl. Limits are held as
 * nullable Function0 suppliers, not plain numbers. Callers invoke them when they need the value,
 * so the result can follow state that changes after the supplier is set. Any supplier may be null,
 * so check it before invoking. The AABB getters return RectF objects, which are mutable.
 */
public interface AnimationPropertyProvider {
    /**
     * The owner-object-instance to provide properties for animation control.
     */
    @NotNull
    AnimationControl getAnimationControl();

    /**
     * The size of the content.
     */
    @NotNull
    Size getContentSize();

    /**
     * The size of the host which the content is in.
     */
    @NotNull
    Size getDisplaySize();

    /**
     * The AABB of current playing animation.
     */
    @NotNull
     RectF getCurrentAabb();

    /**
     * The final(target) AABB of current playing animation.
     */
    @NotNull
     RectF getFinalAabb();

    /**
     * The minimum scale threshold of the control. The control finishes if the scale of the animation
     * is less than it.
     */
    @Nullable
    Function0<Float> getMinScaleThreshold();

    /**
     * Setting the minimum scale threshold of the control.
     *
     * @param function computing the minimum scale threshold of the control.
     */
    void setMinScaleThreshold(@Nullable Function0<Float> function);

    /**
     * The minimum rotation threshold of the control.
     */
    @Nullable
    Function0<Float> getMinRotationThreshold();

    /**
     * Setting the minimum rotation threshold of the control.
     *
     * @param function  computing the minimum rotation threshold of the control.
     */
    void setMinRotationThreshold(@Nullable Function0<Float> function);

    /**
     * The maximum overscroll-x threshold of the control.
     */
    @Nullable
    Function0<Float> getOverFlingDistanceX();

    /**
     * Setting maximum overscroll-x threshold of the control.
     *
     * @param function computing the maximum overscroll-x threshold of the control.
     */
    void setOverFlingDistanceX(@Nullable Function0<Float> function);

    /**
     * The maximum overscroll-y threshold of the control.
     */
    @Nullable
    Function0<Float> getOverFlingDistanceY();

    /**
     * Setting maximum overscroll-y threshold of the control.
     *
     * @param function computing the maximum overscroll-y threshold of the control.
     */
    void setOverFlingDistanceY(@Nullable Function0<Float> function);

    /**
     * The maximum zoom scale of the control.
     */
    @Nullable
    Function0<Float> getMaxZoomScale();

    /**
     * Setting maximum zoom scale of the control.
     *
     * @param function computing the maximum zoom scale of the control.
     */
    void setMaxZoomScale(@Nullable Function0<Float> function);

    /**
     * The minimum zoom scale of the control.
     */
    @Nullable
    Function0<Float> getMinZoomScale();

    /**
     * Setting minimum zoom scale of the control.
     *
     * @param function computing the minimum zoom scale of the control.
     */
    void setMinZoomScale(@Nullable Function0<Float> function);

    /**
     * The double-tap zoom-in scale of the control.
     */
    @Nullable
    Function0<Float> getDoubleTapZoomInScale();

    /**
     * Setting double-tap zoom-in scale of the control.
     *
     * @param function computing the double-tap zoom-in scale of the control.
     */
    void setDoubleTapZoomInScale(@Nullable Function0<Float> function);

    /**
     * The overscroll x or y threshold of the control.
     */
    @Nullable
    Function0<Float> getOverScrollDistance();

    /**
     * Setting overscroll x or y threshold of the control.
     *
     * @param function computing overscroll x or y threshold of the control.
     */
    void setOverScrollDistance(@Nullable Function0<Float> function);

    /**
     * The overzoom-in scale of the control.
     */
    @Nullable
    Function0<Float> getOverZoomInScale();

    /**
     * Setting overzoom-in scale of the control.
     *
     * @param function computing overzoom-in scale of the control.
     */
    void setOverZoomInScale(@Nullable Function0<Float> function);

    /**
     * The overzoom-out scale of the control.
     */
    @Nullable
    Function0<Float> getOverZoomOutScale();

    /**
     * Setting overzoom-out scale of the control.
     *
     * @param function computing overzoom-out scale of the control.
     */
    void setOverZoomOutScale(@Nullable Function0<Float> function);

    /**
     * The parameters of animation couroutine scroller of the control.
     */
    @Nullable
    Function0<AnimationScrollerParameter> getAnimationScrollerParameter();

    /**
     * Setting the parameters of animation couroutine scroller of the control.
     *
     * @param function computing the parameters of animation couroutine scroller of the control.
     */
    void setAnimationScrollerParameter(@Nullable Function0<AnimationScrollerParameter> function);
}
