/*
 * Supplies a log message naming the texture captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.gl.texure.Texture

class PreTextureLogLambda(val texture: Texture) : () -> String {

    override fun invoke(): String {
        return "onStrategyIDChanged setPreTexture=$texture"
    }
}
