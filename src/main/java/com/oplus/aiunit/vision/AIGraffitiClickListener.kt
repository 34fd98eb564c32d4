/*
 * Routes a click to one of four behaviours of the AI graffiti section, chosen by the integer
 * action: 0 opens the guide dialog, 1 posts an adjustment confirm dialog on the section's view
 * bus, 2 asks the view model to generate, and any other value cancels. Actions 0 to 2 do nothing
 * on a fast repeated click, while the cancel path runs on every click and resets the section
 * locally before it posts its cancel event.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.notification.AdjustmentConfirmDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * Click handling of the AI graffiti section; [action] selects the clicked control.
 */
class AIGraffitiClickListener(val section: AIGraffitiSection, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    section.showGuideDialog()
                }
            }

            1 -> {
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    section.vBus.notifyOnce<Unit>(
                        "NotificationVM/NotificationAction",
                        // Continuing keeps the section as it is, so neither button needs more than closing.
                        AdjustmentConfirmDialogAction(object : NotificationAction.IConfirmCallback {})
                    )
                }
            }

            2 -> {
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    // The flag is cleared before the network check, so it stays false even when
                    // the request is refused below.
                    section.retryDialogShown = false
                    if (NetworkMonitor.isNetworkValidated()) {
                        // When a zoom focus was captured, the paint view and the section are both
                        // reset at that focus with the same scale, and the image is restored
                        // before generation is requested.
                        if (section.zoomFocusCaptured) {
                            section.paintView?.updateContent(
                                section.zoomFocusX, section.zoomFocusY, 0.01F
                            )
                            section.applyZoomTransform(
                                section.zoomFocusX, section.zoomFocusY, 0.01F, false
                            )
                            section.restoreImageAfterZoom()
                        }
                        // Generation is requested only while usedCount is below maxCount; with
                        // maxCount 5 and usedCount 5 the tips show instead.
                        if (section.usedCount >= section.maxCount) {
                            section.showFrequentUseTips()
                        } else {
                            section.vBus.notifyOnce("AIGraffitiVM/Generate")
                        }
                    } else {
                        // Without a validated network only this toast appears, and neither the
                        // zoom reset nor generation takes place.
                        ToastUtil.showLongToast(com.oplus.gallery.basebiz.R.string.common_network_disconnected)
                    }
                }
            }

            else -> {
                section.retryDialogShown = true
                section.hideProgressCapsuleOnUiThread()
                section.resetToInitialState()
                section.vBus.notifyOnce("AIGraffitiVM/CancelAIGraffiti")
            }
        }
    }
}
