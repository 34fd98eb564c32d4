/*
 * Lets implementers override only onAnimationEnd; start, cancel and repeat default to no-ops.
 */
package com.coloros.gallery3d.app.sidepane.ui

import android.animation.Animator

interface SidePaneAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
