/*
 * Formats a switchToPreEffect debug message with the page level and previous texture, which prints
 * as null when absent.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.gl.texure.Texture

class SwitchPreEffectLog(
    private val pageLevel: Int,
    private val texture: Texture?
) : () -> String? {
    override fun invoke(): String? {
        return "switchToPreEffect: pageLevel = $pageLevel , preTexture = $texture"
    }
}
