/*
 * Supplies the fixed log text for a cache request.
 */
package com.oplus.aiunit.vision

internal object RequestCacheLog : () -> String {
    override fun invoke(): String {
        return "[requestCache]"
    }
}
