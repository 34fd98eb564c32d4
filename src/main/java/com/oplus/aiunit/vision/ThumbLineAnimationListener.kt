package com.oplus.aiunit.vision

import android.animation.ValueAnimator

/**
 * 动画更新时刷新布局信息
 */
internal fun listenerAnimation(updateAnimatedLayoutInfo: () -> Unit): ValueAnimator.AnimatorUpdateListener =
    ValueAnimator.AnimatorUpdateListener {
        // Invoked on every animator update, so once per animation frame.
        updateAnimatedLayoutInfo.invoke()
    }
