/*
 * Factory that returns a new window insets fade-out animator on each call, never a shared
 * instance.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.foundation.ui.animator.WindowInsetsFadeOutAnimator

object FadeOutAnimatorFactory : () -> WindowInsetsFadeOutAnimator {
    override fun invoke(): WindowInsetsFadeOutAnimator {
        return WindowInsetsFadeOutAnimator()
    }
}
