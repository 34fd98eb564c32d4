/*
 * Returns a fixed message logged when the exit transition is assigned before it starts.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object ExitTransitionAssignLog : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return "[refreshExitTransitionBeforeExitTransitionStarting] assign ACTIVITY_TRANSITION."
    }
}
