/*
 * Holds replaceable handlers for an AnimationControl's start, update, end and blocked-scroll
 * events, each defaulting to a no-op.
 */
package com.oplus.gallery.photopager.animationcontrol

/**
 * Handlers are vars, so they can be reassigned after construction.
 */
data class AnimationUpdateCallbacks(
    var onAnimationStart: (AnimationControl) -> Unit = { _ -> },
    var onAnimationUpdated: (AnimationControl) -> Unit = { _ -> },
    var onAnimationEnd: (AnimationControl) -> Unit = { _ -> },
    var onScrollBlocked: (AnimationControl, Float, Float) -> Unit = { _, _, _ -> },
)
