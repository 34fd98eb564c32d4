package com.oplus.gallery.photopager.animationcontrol

/**
 * 透传到动画层的参数
 */
data class AnimationScrollerParameter(
    val doubleTapEventParameter: DoubleTapParameter? = null,
    val scaleRotateParameter: ScaleRotateParameter? = null,
    val flingZoomParameter: FlingZoomParameter? = null
)
