/*
 * Builds a log line stating that the focused slot is at least 4k and should stay in thumbnail
 * state, printing both item view data objects.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

private class ShouldLimitToThumbStateLog(
    private val slotItemViewData: PhotoItemViewData,
    private val focusItemViewData: PhotoItemViewData,
  ) : () -> String {
    override fun invoke(): String {
      return "[shouldLimitToThumbState], focus slot at least 4k, should limit to thumbnail state, " +
        "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
    }
  }
