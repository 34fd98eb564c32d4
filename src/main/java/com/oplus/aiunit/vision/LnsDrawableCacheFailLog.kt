/*
 * Supplies the fixed log message used when a drawable's byte data is null during disk caching.
 */
package com.oplus.aiunit.vision

object LnsDrawableCacheFailLog : () -> String {
    override fun invoke(): String {
        return "[cacheLnsDrawableToDisk] lnsDrawableToByteArray failed since data is null"
    }

}
