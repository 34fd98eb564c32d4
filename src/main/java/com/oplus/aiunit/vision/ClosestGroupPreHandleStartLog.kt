/*
 * Lazily supplies a fixed log message marking the start of the closest group photos pre-handle
 * process.
 */
package com.oplus.aiunit.vision

object ClosestGroupPreHandleStartLog : Function0<String?> {
    override fun invoke(): String? {
        return "[startClosestGroupPhotosPreHandleProcess] start"
    }
}
