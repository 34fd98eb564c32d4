/*
 * Tears down the scheduler's local HDR decision config inside a trace section named after this
 * step.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.hardware.hdr.MultiBrightenAreaScheduler

internal fun HdrDestroyDecisionCoroutine(scheduler: MultiBrightenAreaScheduler) {
      GTrace.traceBegin("MultiBrightenAreaScheduler.destroyDecision")
      // Destroys only when this check on the scheduler returns true; traceEnd runs on both
      // branches, so the trace section always closes.
      if (scheduler.isInitOrDestroyDecision()) {
        GLog.d("MultiBrightenAreaScheduler") { "destroyDecision" }
        scheduler.localHdrDecision.destroyDecisionConfig()
      }
      GTrace.traceEnd()
  }
