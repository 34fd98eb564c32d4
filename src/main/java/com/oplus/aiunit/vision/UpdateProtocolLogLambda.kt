/*
 * Supplies a fixed tag as a lazily built log message.
 */
package com.oplus.aiunit.vision

object UpdateProtocolLogLambda : () -> String? {
    override fun invoke(): String? = "[updateProtocol]"
}
