/*
 * Formats the player's error codes as what:extra for logging. For example, what 1 and extra 5 give
 * [1:5].
 */
package com.oplus.aiunit.vision

class PlayerErrorReasonLogMessage(
    private val what: Int,
    private val extra: Int
) : () -> String? {
    override fun invoke(): String? {
        return "[playerTblErrorReason], current error code is:[$what:$extra]"
    }
}
