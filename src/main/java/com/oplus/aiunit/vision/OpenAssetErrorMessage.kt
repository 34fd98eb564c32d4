/*
 * Builds an openAssetFile error log line on invoke by appending the throwable's string form.
 */
package com.oplus.aiunit.vision

class OpenAssetErrorMessage(private val e: Throwable) : () -> String? {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("openAssetFile, error: ").append(e).toString()
}
