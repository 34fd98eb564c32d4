/*
 * Supplies a fixed log message naming the focus-slot data diff step.
 */
package com.oplus.aiunit.vision

object FocusSlotDiffLog : () -> String {
  override fun invoke(): String {
    return "PhotoPlaybackViewModel.focusSlotViewDataDiff"
  }
}
