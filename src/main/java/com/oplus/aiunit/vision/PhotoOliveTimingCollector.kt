/*
 * Traces an olive guide dialog check for the first non-null focus timing, then cancels the scope.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.collectDiffedFocusTiming(
  section: PhotoOliveSection,
) {
  section.diffedFocusJpegOliveTimingFlow.collectNotNull {
    GTrace.trace(OliveFocusSlotViewDataTag, OliveGuideDialogCheck(it, section))
    // Cancels the receiver scope once a non-null timing has been traced.
    this@collectDiffedFocusTiming.cancel()
  }
}
