/*
 * Singleton supplier of a fixed log message for an origin bitmap that could not be loaded.
 */
package com.oplus.aiunit.vision

object OriginResolutionLoadFailMessage : () -> String? {
    override fun invoke(): String? = "<updateOriginResolutionTexture> can not load origin bitmap return"
}
