/*
 * Lazy log message that appends the what and extra codes, with labels, to a newLogBuilder prefix.
 */
package com.oplus.aiunit.vision

class NotifyInfoChangedMessage(
    private val what: Int,
    private val extra: Int
) : () -> String? {
    override fun invoke(): String? = newLogBuilder("[notifyOnInfoChanged] what=").append(what).append(",extra=").append(extra).toString()
}
