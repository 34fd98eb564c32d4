/*
 * Starts the inherited driver according to the system mode: in night mode it always starts toward
 * false with the second argument false, otherwise animate becomes the target and cancel passes
 * through.
 */
package com.oplus.gallery.foundation.ui.systembar.toolbar

import android.content.Context
import com.garberex.appcompat.darkmode.COUIDarkModeUtil

/**
 * 日间模式、暖黑模式随时间切换动画驱动类
 *
 * 日间模式下执行正向动画即执行变暗配色动画
 * 暖黑模式下执行反向动画即执行变亮配色动画
 */
class LightNightAnimationDriver : DirectionAnimationDriver() {

    fun start(
        context: Context,
        animate: Boolean,
        cancel: Boolean
    ) {
        if (COUIDarkModeUtil.isNightMode(context)) {
            super.start(false, false)
        } else {
            super.start(animate, cancel)
        }
    }

}
