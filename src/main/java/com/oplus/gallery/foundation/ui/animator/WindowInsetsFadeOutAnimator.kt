package com.oplus.gallery.foundation.ui.animator

import androidx.core.view.WindowInsetsAnimationControllerCompat

/**
 * Hides a system bar (the navigation bar, through SystemBarController.animateNaviBar) by fading it out where it
 * stands: alpha goes from 1 to 0 with the animator's progress, and the bar is hidden at the end.
 */
class WindowInsetsFadeOutAnimator : WindowInsetsAnimator(false) {

    override fun onStart(controller: WindowInsetsAnimationControllerCompat?) {
        controller?.setInsetsAndAlpha(controller.shownStateInsets, 1f, 0f)
    }

    override fun onUpdate(controller: WindowInsetsAnimationControllerCompat?, progress: Float) {
        controller?.setInsetsAndAlpha(controller.shownStateInsets, 1f - progress, progress)
    }

    override fun onEnd(controller: WindowInsetsAnimationControllerCompat?) {
        controller?.finish(false)
    }

    companion object {
        @JvmStatic
        fun createNaviBarFadeOutAnimator(): WindowInsetsFadeOutAnimator = WindowInsetsFadeOutAnimator()
    }
}
