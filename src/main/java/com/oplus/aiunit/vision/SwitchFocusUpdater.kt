/*
 * For each presentation other than the switch's source and target types, computes a focus index
 * with the switch strategy and records it in the processor's targetIndices map, paired with false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.ISwitchFocusStrategy
import com.oplus.gallery.business_lib.timeline.presentation.PresentationSwitchProcessor

import kotlin.Pair

internal class SwitchFocusUpdater(
  private val toType: String,
  private val fromType: String,
  private val switchStrategy: ISwitchFocusStrategy,
  private val processor: PresentationSwitchProcessor,
  private val focusIndex: Int,
) : (BasePresentation<*>) -> Unit {
  override fun invoke(p1: BasePresentation<*>) {
    if (p1.type == toType || p1.type == fromType) {
      return
    }
    // The seed is the first value stored for fromType, else focusIndex; e.g. a stored (12, true)
    // passes 12. Any existing entry for this type is overwritten.
    processor.targetIndices[p1.type] = Pair(
      switchStrategy.findFocusIndex(
        processor.targetIndices[fromType]?.first ?: focusIndex, processor.lastPresentation(), p1
      ).second,
      false
    )
  }
}
