/*
 * Supplies fixed log text for releasing the wait-finish lock.
 */
package com.oplus.aiunit.vision

object ReleaseWaitLockLogger : () -> String? {
    override fun invoke(): String? {
        return "releaseWaitFinishLock"
    }
}
