/*
 * Message supplier returning fixed text that marks the end of photo loading for closest-group
 * pre-handling.
 */
package com.oplus.aiunit.vision

object ClosestGroupLogger : () -> String? {
    override fun invoke(): String? {
        return "[startClosestGroupPhotosPreHandleProcess] loadPhoto end"
    }
}
