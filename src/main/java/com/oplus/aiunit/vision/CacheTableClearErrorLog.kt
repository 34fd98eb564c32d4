/*
 * Lazy log message supplier that always returns the fixed cache-table clear error text.
 */
package com.oplus.aiunit.vision

object CacheTableClearErrorLog : () -> String? {
    override fun invoke() = "clearCacheTable,err"
}
