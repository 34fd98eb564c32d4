/*
 * Starts a lift-and-shift drag at the touch point. It fades the effect with a block that stops
 * OLive playback when the focused slot is in VIDEO state, then starts dragging from that point
 * with the launch parameters. It also switches the page to immersive interaction and records a
 * drag event for all selected items.
 */
package com.oplus.aiunit.vision

import android.graphics.PointF
import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class LnsDragStartCallback(private val section: PhotoLnSSection, private val launchParams: LaunchParams) : Function1<PointF, Unit> {
    override fun invoke(touchPoint: PointF) {
        section.animateEffectAlpha("showLnSResultView.onDragStartCallback") {
            if (section.viewModel.olive.focusSlotOLiveState.value == OLiveState.VIDEO) {
                section.viewModel.olive.stopPlayOLive()
            }
        }
        section.startDragging(launchParams, touchPoint)
        section.viewModel.pageManagement.changeImmersionInteractive(true)
        section.track().trackLnSOperationEvent("drag", section.liftAndShiftEffect.allSelectItems)
    }
}
