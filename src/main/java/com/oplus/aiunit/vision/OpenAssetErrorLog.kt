/*
 * Formats an openAssetFile failure message from the caught throwable's string form.
 */
package com.oplus.aiunit.vision

class OpenAssetErrorLog(private val e: Throwable) : () -> String? {
    override fun invoke(): String? {
        return "openAssetFile, error: $e"
    }
}
