/*
 * Fixed log message for addMediaObserver returning early because a listener already exists.
 */
package com.oplus.aiunit.vision

object MediaStoreListenerLog : () -> String? {
    override fun invoke(): String? {
        return "<addMediaObserver> has mediaStore listener return!"
    }
}
