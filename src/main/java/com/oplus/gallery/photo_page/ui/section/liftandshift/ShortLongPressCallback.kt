/*
 * Runs when a short long press lands at a touch point: it starts lnS focus on the current slot and
 * attaches an effect overlay to that slot. It returns early, in this order, if the content's first
 * frame is not ready, if TemperatureUtil rejects the given threshold, if the pager section has no
 * focus presentation view, or if the handler has no context. Otherwise it passes a frame
 * extractor, the touch point and a pose retriever to the view model's lnS object. It then swaps
 * the slot overlay and arms the handler's hand-up callback.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.graphics.PointF
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnsFrameExtractor

class ShortLongPressCallback(
    private val section: PhotoLnSSection,
    private val handler: PhotoLnSTouchEventHandler
) : (PointF) -> Unit {

    override fun invoke(touchPosition: PointF) {
        if (!section.detectContentFirstFrameIsReady()) {
            GLog.w(
                "PhotoLnSSection",
                "[onShortLongPressCallback] , but content first frame is not ready"
            )
            return
        }
        // Of all the early exits, only this one is also tracked as an event; the others just log
        // or return.
        if (!TemperatureUtil.isTemperatureAllow(47.0f)) {
            GLog.w("PhotoLnSSection", msgBlock = HighTemperatureLogMessage)
            section.track()
                .trackEnterLnSResultViewEvent(
                    "highTemperature",
                    GLog.getTime(handler.viewModel.lnS.longPressStartTime)
                )
            return
        }

        val presentationView = section.photoPagerSection?.focusPresentationView ?: return
        val context = handler.context
        if (context == null) {
            GLog.w(
                "PhotoLnSSection",
                "[onShortLongPressCallback] " +
                        "context is null, can not notifyLnsFocusSlot!"
            )
            return
        }

        GLog.d("PhotoLnSSection", "[onShortLongPressCallback] start notifyLnsFocusSlot")
        handler.viewModel.lnS.notifyLnsFocusSlot(
            LnsFrameExtractor(
                handler.viewModel,
                presentationView
            ),
            touchPosition,
            LnsSlotPoseRetriever(section.slotPoseRecorder)
        )
        // The old overlay is detached before the new view is created, even if createView later
        // returns null.
        section.detachSlotOverlay()
        val attachLayTime = System.currentTimeMillis()
        val view = section.liftAndShiftEffect.createView(context)
        // A null view skips only the overlay step; the cost log and the hand-up callback still
        // run.
        if (view != null) {
            val pagerSection = section.photoPagerSection
            if (pagerSection == null) {
                GLog.w("PhotoLnSSection", "liftAndShiftEffect createView, photoSlot is null")
                return
            }
            val slot = pagerSection.findPhotoSlotBySlot(section.currentFocus)
            if (slot == null) {
                GLog.w("PhotoLnSSection", "liftAndShiftEffect createView, photoSlot is null")
                return
            }
            val lnsOverlay = PhotoLnSOverlay(view)
            slot.attachSlotOverlay(lnsOverlay)
            section.overlay = lnsOverlay
        }
        GLog.d("PhotoLnSSection", msgBlock = LnsOverlayCostLogMessage(attachLayTime))
        // This is set last, so the callback is armed only when none of the earlier returns was
        // taken.
        handler.onHandUpBeforeShowCallback = HandUpCallbackLambda(handler, section)
    }
}
