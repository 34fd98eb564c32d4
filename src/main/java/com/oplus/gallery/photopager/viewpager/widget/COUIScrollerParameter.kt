package com.oplus.gallery.photopager.viewpager.widget

import android.view.animation.Interpolator

/**
 * 配置带加速的翻页动画参数
 */
data class COUIScrollerParameter(
    val fastNextPageInterpolator: Interpolator? = null,
    val fastNextPageDuration: Int = 0,
    val slowNextPageInterpolator: Interpolator? = null,
    val slowNextPageDuration: Int = 0
)
