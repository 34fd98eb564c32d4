/*
 * Dispatches a single ValueAnimator update callback to one of five behaviours, picked by mode. The
 * untyped slots first, second and third take a meaning and type that depend on that mode. Each
 * branch casts the slots it reads, so a mode paired with the wrong slot types fails with
 * ClassCastException on the first frame. Mode 0 forwards to the bottom sheet dialog and mode 1
 * redraws a tab view. Mode 2 starts a fade coroutine once, and mode 3 and every other mode
 * interpolate geometry by the animated fraction.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.Rect
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.foundation.ui.widget.FloatingTabView
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceIntroductionDialogBuilder
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import com.oplus.supertext.core.view.supertext.SuperTextView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Shared animator update listener; [mode] selects which owner's update logic runs.
 */
class AnimatorUpdateHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    private val mode: Int
) :
    ValueAnimator.AnimatorUpdateListener {

    @Suppress("UNCHECKED_CAST")
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> animateBottomSheet(animation)
            // The tab view now moves its indicator itself, so an update only redraws it.
            1 -> (this.first as FloatingTabView).invalidate()

            2 -> {
                with(this.first as ImageQualityEnhanceIntroductionDialogBuilder) {
                    // Only the first update after introShown is set does anything, because the
                    // flag is cleared before the launch and later frames skip this block.
                    if (introShown) {
                        introShown = false
                        val context =
                            (this@AnimatorUpdateHandler.second as EffectiveAnimationView).context
                        val constraintLayout =
                            this@AnimatorUpdateHandler.third as ConstraintLayout
                        // The fade needs the activity's lifecycleScope, so without an
                        // AppCompatActivity context the flag is still cleared but nothing is
                        // launched.
                        if (context is AppCompatActivity) {
                            val mActivity = context
                            // The Job is stored in updateJob on the builder, and the coroutine is
                            // cancelled when the activity's lifecycle is destroyed.
                            updateJob = mActivity.lifecycleScope.launch {
                                IntroductionTextFadeCoroutine(this@with,
                                    constraintLayout)
                            }
                        }
                    }
                }
            }

            3 -> {
                with(this.first as MosaicSection) {
                    val startRect = this@AnimatorUpdateHandler.second as Rect
                    val endRect = this@AnimatorUpdateHandler.third as Rect
                    // The animator must emit Float values, because an Int animator fails this
                    // cast.
                    val fraction = animation.animatedValue as Float
                    // Each edge is interpolated linearly and then truncated toward zero. For
                    // example, a start left of 0, an end left of 100 and a fraction of 0.25 give a
                    // left of 25.
                    val left =
                        (startRect.left + (endRect.left - startRect.left) * fraction).toInt()
                    val top =
                        (startRect.top + (endRect.top - startRect.top) * fraction).toInt()
                    val right =
                        (startRect.right + (endRect.right - startRect.right) * fraction).toInt()
                    val bottom =
                        (startRect.bottom + (endRect.bottom - startRect.bottom) * fraction).toInt()
                    applyViewMargin(styleListView, Rect(left, top, right, bottom))
                }
            }
          else -> {
               // The slots are ordered differently here: third holds the text view, and first and
               // second hold the start and end points.
               with(this.third as SuperTextView) {
                  val startPoint = this@AnimatorUpdateHandler.first as PointF
                  val endPoint = this@AnimatorUpdateHandler.second as PointF
                  val fraction = animation.animatedValue as Float
                  // With a start of (10, 20), an end of (30, 60) and a fraction of 0.5, the
                  // magnifier is shown at (20, 40).
                  val xNow = startPoint.x + (endPoint.x - startPoint.x) * fraction
                  val yNow = startPoint.y + (endPoint.y - startPoint.y) * fraction
                  showMagnifierAt(xNow, yNow)
              }
         }
        }
    }

    private fun animateBottomSheet(animation: ValueAnimator) {
        // The dialog, the untyped second slot, the ValueAnimator held in third and the current
        // animator are all passed to the dialog's static helper.
        COUIBottomSheetDialog.b(
            this.first as COUIBottomSheetDialog,
            this.second,
            this.third as ValueAnimator,
            animation
        )
    }
}
