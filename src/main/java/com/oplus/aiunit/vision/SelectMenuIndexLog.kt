/*
 * Log message supplier recording which select menu index was notified.
 */
package com.oplus.aiunit.vision

class SelectMenuIndexLog(private val index: Int) : Function0<String?> {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[notifySelectMenuIndex] index:").append(index).toString()
    }
}
