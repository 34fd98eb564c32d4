/*
 * Constant log supplier: the xqip memory cache is fully loaded, so loading is skipped.
 */
package com.oplus.aiunit.vision

object XqipCacheLoadedLog : () -> String? {
    override fun invoke(): String? {
        return "startLoadingXqipCache all xqip mem loaded, not need to load."
    }
}
