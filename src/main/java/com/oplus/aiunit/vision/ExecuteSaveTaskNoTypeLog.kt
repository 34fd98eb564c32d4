/*
 * Returns one constant message, for logging a save request that has no save type.
 */
package com.oplus.aiunit.vision

object ExecuteSaveTaskNoTypeLog : () -> String? {
    override fun invoke(): String? {
        return "[executeSaveTaskAsync] no saveType, can not create SaveTask"
    }
}
