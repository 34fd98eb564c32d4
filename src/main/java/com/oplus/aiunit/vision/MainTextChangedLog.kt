/*
 * Formats on demand a log line naming the texture set on a main text change.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.gl.texure.Texture

class MainTextChangedLog(private val texture: Texture) : () -> String {
    override fun invoke(): String {
        return "onMainTextChanged setPreTexture=$texture"
    }
}
