/*
 * Lazy log message that appends the LNS support flag to a newLogBuilder prefix.
 */
package com.oplus.aiunit.vision

class LnsSupportChangedMessage(private val support: Boolean) : () -> String? {
    override fun invoke(): String? = newLogBuilder("[onLnsSupportChanged] supportLns= ").append(support).toString()
}
