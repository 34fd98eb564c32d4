package com.oplus.gallery.photopager.animationcontrol

import android.graphics.RectF
import android.util.Size

/**
 * Supplies sizes, bounding boxes and tunable limits to an AnimationControl. Limits are held as
 * nullable Function0 suppliers, not plain numbers. Callers invoke them when they need the value,
 * so the result can follow state that changes after the supplier is set. Any supplier may be null,
 * so check it before invoking. The AABB getters return RectF objects, which are mutable.
 */
interface AnimationPropertyProvider {
    /**
     * The owner-object-instance to provide properties for animation control.
     */
    val animationControl: AnimationControl

    /**
     * The size of the content.
     */
    val contentSize: Size

    /**
     * The size of the host which the content is in.
     */
    val displaySize: Size

    /**
     * The AABB of current playing animation.
     */
    val currentAabb: RectF

    /**
     * The final(target) AABB of current playing animation.
     */
    val finalAabb: RectF

    /**
     * The minimum scale threshold of the control. The control finishes if the scale of the animation
     * is less than it.
     */
    var minScaleThreshold: (() -> Float)?

    /**
     * The minimum rotation threshold of the control.
     */
    var minRotationThreshold: (() -> Float)?

    /**
     * The maximum overscroll-x threshold of the control.
     */
    var overFlingDistanceX: (() -> Float)?

    /**
     * The maximum overscroll-y threshold of the control.
     */
    var overFlingDistanceY: (() -> Float)?

    /**
     * The maximum zoom scale of the control.
     */
    var maxZoomScale: (() -> Float)?

    /**
     * The minimum zoom scale of the control.
     */
    var minZoomScale: (() -> Float)?

    /**
     * The double-tap zoom-in scale of the control.
     */
    var doubleTapZoomInScale: (() -> Float)?

    /**
     * The overscroll x or y threshold of the control.
     */
    var overScrollDistance: (() -> Float)?

    /**
     * The overzoom-in scale of the control.
     */
    var overZoomInScale: (() -> Float)?

    /**
     * The overzoom-out scale of the control.
     */
    var overZoomOutScale: (() -> Float)?

    /**
     * The parameters of animation couroutine scroller of the control.
     */
    var animationScrollerParameter: (() -> AnimationScrollerParameter)?
}
