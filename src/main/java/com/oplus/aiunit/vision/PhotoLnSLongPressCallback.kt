/*
 * Handles a long press in the lift-and-shift view. It dismisses the action menu, disables pager
 * input, and plays a weak haptic. It then maps the touch point into image space and hands the
 * subject found there to the lift effect.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class PhotoLnSLongPressCallback(
    private val lnSSection: PhotoLnSSection,
    private val currentContext: Context,
    private val launchParams: LaunchParams
) : (MotionEvent) -> Unit {
    override fun invoke(motionEvent: MotionEvent) {
        lnSSection.actionMenu?.dismiss(200L)
        lnSSection.photoPagerSection?.setUserInputEnable(false, "lns onLongPressCallback")
        VibratorUtils.vibrateInSubThread(currentContext, VibratorUtils.EffectType.VIBRATE_TYPE_CUSTOMIZED_WEAK)
        // Raw view coordinates are translated against the image's on-screen bounding box to get a
        // tap location.
        val pointF = lnSSection.viewModel.lnS.translateToTapLocation(
            PointF(motionEvent.x, motionEvent.y), launchParams.imageBoundingBoxOnScreen
        )
        // If the translation or the subject lookup yields null, the effect receives nothing,
        // though the dismissal, input disable and vibration above have already run.
        pointF?.let {
            launchParams.lnSDetectResult.lnSDetectResultData?.getSubjectInTapLocation(it)?.let {
                lnSSection.liftAndShiftEffect.onLongPress(it)
            }
        }
    }
}
