package com.oplus.gallery.foundation.ui.animator

import androidx.core.view.WindowInsetsAnimationControllerCompat

/**
 * Shows a system bar (the navigation bar, through SystemBarController.animateNaviBar) by fading it in at its shown
 * position: alpha goes from 0 to 1 with the animator's progress, and the bar stays shown at the end.
 */
class WindowInsetsFadeInAnimator : WindowInsetsAnimator(true) {

    override fun onStart(controller: WindowInsetsAnimationControllerCompat?) {
        controller?.setInsetsAndAlpha(controller.shownStateInsets, 0f, 0f)
    }

    override fun onUpdate(controller: WindowInsetsAnimationControllerCompat?, progress: Float) {
        controller?.setInsetsAndAlpha(controller.shownStateInsets, progress, progress)
    }

    override fun onEnd(controller: WindowInsetsAnimationControllerCompat?) {
        controller?.finish(true)
    }

    companion object {
        @JvmStatic
        fun createNaviBarFadeInAnimator(): WindowInsetsFadeInAnimator = WindowInsetsFadeInAnimator()
    }
}
