/*
 * Toolbar fade animation listener that switches the fragment's toolbar between selection and
 * normal state at the animation's switch point.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.animation.ValueAnimator

import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator

internal class SelectionModeAnimationListener(
    private val animator: ToolbarFadeInFadeOutAnimator,
    private val selectionMode: Boolean,
    private val setter: BaseAlbumFragment.InternalToolbarSetter,
) : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
    override fun onUpdate(valueAnimator: ValueAnimator) {
        // Nothing now
    }

    override fun onSwitch() {
        // Leaving selection mode defers the selection title update; entering it does not.
        animator.updateSelectionTitleLater = !selectionMode
        setter.applySelectionState(selectionMode)
    }
}
