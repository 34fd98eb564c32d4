package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photoeditor.widget.layout.ProgressCapsuleStateView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitStrokeSeeker

/**
 * Animator update listener of the owners that [kind] names:
 * 2: the threshold animation of a [ProgressCapsuleStateView] drives its progress;
 * 5: the show and dismiss fades (0..255) of a [DeToolkitStrokeSeeker] set its popup's alpha.
 */
class AnimationUpdateDispatcher(private val owner: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            2 -> (owner as ProgressCapsuleStateView).updateProgress(animation.animatedValue as Int)
            5 -> (owner as DeToolkitStrokeSeeker).popupText.alpha = (animation.animatedValue as Int) / 255f
        }
    }
}
