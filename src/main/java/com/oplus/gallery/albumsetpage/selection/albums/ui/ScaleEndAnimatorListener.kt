/*
 * Runs an optional callback when an animation ends.
 */
package com.oplus.gallery.albumsetpage.selection.albums.ui

import android.animation.Animator
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Logs under the same tag as MoveToAnimHelper.
 */
private const val TAG = "MoveToAnimHelper"

class ScaleEndAnimatorListener(private val endCallback: (() -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationStart(p0: Animator) {
    }

    override fun onAnimationEnd(p0: Animator) {
        GLog.d(TAG, "startToViewScaleAnimation:onAnimationEnd ")
        // This also runs after a cancel, because Android calls onAnimationEnd after
        // onAnimationCancel.
        endCallback?.invoke()
    }

    override fun onAnimationCancel(p0: Animator) {
    }

    override fun onAnimationRepeat(p0: Animator) {
    }

}
