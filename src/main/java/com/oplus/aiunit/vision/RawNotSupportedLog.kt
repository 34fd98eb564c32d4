/*
 * Fixed log message stating that raw files are not supported by isSupport.
 */
package com.oplus.aiunit.vision

object RawNotSupportedLog : () -> String? {
    override fun invoke(): String? {
        return "isSupport raw file not supported"
    }
}
