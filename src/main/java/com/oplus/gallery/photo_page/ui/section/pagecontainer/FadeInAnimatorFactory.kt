/*
 * Factory that returns a new window insets fade-in animator on each call, never a shared instance.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.foundation.ui.animator.WindowInsetsFadeInAnimator

object FadeInAnimatorFactory : () -> WindowInsetsFadeInAnimator {
    override fun invoke(): WindowInsetsFadeInAnimator {
        return WindowInsetsFadeInAnimator()
    }
}
