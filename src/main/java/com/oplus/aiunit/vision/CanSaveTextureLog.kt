/*
 * Lazily builds a log line with the page level and the canSaveTexture result.
 */
package com.oplus.aiunit.vision

class CanSaveTextureLog(
    private val pageLevel: Int,
    private val result: Boolean,
) : Function0<String?> {
    override fun invoke(): String = "canSaveTexture: pageLevel = $pageLevel , result = $result"
}
