/*
 * Supplies the fixed log text for cache initialization during data loading, built only when
 * invoked.
 */
package com.oplus.aiunit.vision

object CacheInitDebugMessage : Function0<String> {
    override fun invoke(): String = "loadData, init cache"
}
