/*
 * Creates the local HDR decision config on the scheduler, but only when isInitOrDestroyDecision()
 * returns true, logging a debug message first.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.hdr.MultiBrightenAreaScheduler

private suspend fun MultiBrightenAreaScheduler.decisionCreateCoroutine() {
    if (isInitOrDestroyDecision()) {
        GLog.d("MultiBrightenAreaScheduler") {
            "createDecision"
        }
        localHdrDecision.createDecisionConfig()
    }
}
