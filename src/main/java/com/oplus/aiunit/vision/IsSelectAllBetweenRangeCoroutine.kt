/*
 * Suspend lambda that returns TimelineViewModel.isSelectAllBetweenRange for the captured IntRange,
 * so that call runs in whichever coroutine invokes it; the scope argument is unused.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.ranges.IntRange

/** From class: TimelineViewModel */
internal class IsSelectAllBetweenRangeCoroutine(
  model: TimelineViewModel,
  range: IntRange,
) : suspend (CoroutineScope) -> Boolean {
  private val `$model`: TimelineViewModel

  private val `$range`: IntRange

  init {
    `$model` = model
    `$range` = range
  }

  override suspend fun invoke(scope: CoroutineScope): Boolean = `$model`.isSelectAllBetweenRange(`$range`)


}
