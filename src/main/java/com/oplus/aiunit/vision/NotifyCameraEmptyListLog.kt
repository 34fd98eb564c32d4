/*
 * Singleton supplier of a fixed log message saying that the quick media id list is empty.
 */
package com.oplus.aiunit.vision

object NotifyCameraEmptyListLog : Function0<String?> {
    override fun invoke(): String {
        return "<notifyCameraIfNeed> quickMediaIdList is empty, return!"
    }
}
