/*
 * Returns one constant message, for logging a failed sync deletion.
 */
package com.oplus.aiunit.vision

object SyncDeleteNoTrashedLog : () -> String? {
    override fun invoke(): String? {
        return "syncDeleteToGoogle, delete no trashed fail"
    }
}
