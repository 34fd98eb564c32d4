/*
 * Lazily builds a log message for getBackConfig that includes the given config string.
 */
package com.oplus.aiunit.vision

class BackConfigLog(private val jsonObject: String) : Function0<String?> {
    override fun invoke(): String = "getBackConfig: $jsonObject"
}
