/*
 * Supplies a log message with the delete count; a null count prints as "null".
 */
package com.oplus.aiunit.vision

internal class LockedPicturesDelCountLog(
    private val delCount: Int?
) : () -> String {
    override fun invoke(): String {
        return "[updateLockedPicturesTab] delCount = $delCount"
    }
}
