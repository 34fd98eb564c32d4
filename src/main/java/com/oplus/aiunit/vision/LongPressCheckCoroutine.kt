/*
 * Waits for the system long-press timeout, then checks whether touch movement broke the press. If
 * it did not, viewModel.lnS is notified of a long press after shown; otherwise page immersion
 * interaction is switched on.
 */
package com.oplus.aiunit.vision

import android.view.ViewConfiguration
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class LongPressCheckCoroutine(
    private val section: PhotoLnSSection
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(ViewConfiguration.getLongPressTimeout().toLong())
        if (!section.touchEventHandler.isMovedToDisruptLongPress) {
            section.viewModel.lnS.notifyLongPressedAfterShown(true)
        } else {
            section.viewModel.pageManagement.changeImmersionInteractive(true)
        }
    }
}
