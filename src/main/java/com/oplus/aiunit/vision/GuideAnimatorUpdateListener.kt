package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.supertext.core.data.TextPointData
import com.oplus.supertext.core.view.supertext.SuperTextGuide

/**
 * Animation update listener for handling different animations on a [SuperTextGuide].
 *
 * @property guide The [SuperTextGuide] on which the animation will be applied.
 * @property pointData The data for the points used in the animation.
 * @property animationMode The mode of animation to be applied.
 */
internal class GuideAnimatorUpdateListener(
    private val guide: SuperTextGuide,
    private val pointData: TextPointData,
    private val animationMode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Invoked when the target of the property animation has updated, performing the
     * specific animation operation based on [animationMode].
     *
     * @param animation The animator which was updated.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        @Suppress("MagicNumber")
        when (animationMode) {
            // Mode 0 animates an Int alpha around the center of p1 and p4
            0 -> {
                // Mode 0 needs an Int-valued animator and every other mode a Float one; a mismatch
                // throws ClassCastException.
                val alpha = animation.animatedValue as Int
                guide.state.center.set(
                    (pointData.p1.x + pointData.p4.x) / 2,
                    (pointData.p1.y + pointData.p4.y) / 2
                )
                guide.state.innerAlpha = alpha
                guide.mView.invalidate()
            }
            else -> {
                val value = animation.animatedValue as Float
                guide.state.point1.set(pointData.p1)
                // Points 1 and 4 stay fixed while point2 slides from p1 toward p2 and point3 from
                // p4 toward p3. For example, value 0.5 puts point2 halfway along p1–p2.
                guide.state.point2.set(
                    pointData.p1.x + (pointData.p2.x - pointData.p1.x) * value,
                    pointData.p1.y + (pointData.p2.y - pointData.p1.y) * value
                )
                guide.state.point3.set(
                    pointData.p4.x + (pointData.p3.x - pointData.p4.x) * value,
                    pointData.p4.y + (pointData.p3.y - pointData.p4.y) * value
                )
                guide.state.point4.set(pointData.p4)
                // The center follows the midpoint of the moving edge, not the fixed one.
                guide.state.center.set(
                    (guide.state.point2.x + guide.state.point3.x) / 2,
                    (guide.state.point2.y + guide.state.point3.y) / 2
                )
                // The outer alpha fades as value rises: value 0.25 with dimAlpha 200 gives 150,
                // and toInt truncates fractions.
                guide.state.outerAlpha = ((1 - value) * guide.resources.dimAlpha).toInt()
                guide.mView.invalidate()
            }
        }
    }
}
