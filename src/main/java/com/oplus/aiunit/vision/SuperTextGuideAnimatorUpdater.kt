/*
 * On each animation frame, writes one property group of a SuperTextGuide's state, chosen by kind,
 * then invalidates the guide's view so the new values are drawn. Kinds 0 and 1 and the default
 * branch expect Float animated values, while kinds 2 and 3 expect Int values.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.supertext.core.view.supertext.SuperTextGuide

class SuperTextGuideAnimatorUpdater(
    private val guide: SuperTextGuide, private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) =
        when (kind) {
            0 -> {
                guide.state.innerRadius = animation.animatedValue as Float
                guide.mView.invalidate()
            }

            1 -> {
                // 外圆半径从动画开始到结束
                guide.state.apply {
                    val value = animation.animatedValue as Float
                    // Interpolates from smallRadius at value 0 to outerRadius at value 1; e.g.
                    // with radii 100 and 40, value 0.5 gives 100 - 0.5 * 60 = 70.
                    outerRadius = guide.resources.outerRadius -
                        (1.0f - value) * (guide.resources.outerRadius - guide.resources.smallRadius)
                    outerAlpha = (value * guide.resources.dimAlpha).toInt()
                }
                guide.mView.invalidate()
            }

            2 -> {
                guide.state.innerAlpha = (animation.animatedValue as Int)
                guide.mView.invalidate()
            }

            3 -> {
                guide.state.arcAlpha = (animation.animatedValue as Int)
                // The left rect is moved to start rectWidth left of point4, and the right rect is
                // moved to start at point3.
                guide.state.leftRect.offsetTo(
                    guide.state.point4.x - guide.resources.rectWidth, guide.state.point4.y
                )
                guide.state.rightRect.offsetTo(guide.state.point3.x, guide.state.point3.y)
                guide.mView.invalidate()
            }

            else -> {
                guide.state.apply {
                    val factor = animation.animatedValue as Float
                    // factor scales both alphas, e.g. 0.5 with a fullAlpha of 255 gives an
                    // arcAlpha of 127 after toInt truncates.
                    arcAlpha = (factor * guide.resources.fullAlpha).toInt()
                    fillAlpha = (factor * guide.resources.fillAlpha).toInt()
                }
                guide.mView.invalidate()
            }
        }
}
