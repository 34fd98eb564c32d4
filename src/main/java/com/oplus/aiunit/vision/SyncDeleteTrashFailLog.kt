/*
 * Supplier that returns one fixed log message for a failed trash deletion.
 */
package com.oplus.aiunit.vision

object SyncDeleteTrashFailLog : () -> String? {
    override fun invoke(): String? {
        return "syncDeleteToGoogle, delete trashed fail"
    }
}
