/*
 * Builds a log line with the size of the scheduler's state machine map, read at invocation time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.hardware.hdr.MultiBrightenAreaScheduler

private class StateMachineSizeLog(private val scheduler: MultiBrightenAreaScheduler)
        : Function0<String?> {
    override operator fun invoke(): String? {
        return "stateMachineMap size: ${scheduler.stateMachineMap.size}"
    }
}
