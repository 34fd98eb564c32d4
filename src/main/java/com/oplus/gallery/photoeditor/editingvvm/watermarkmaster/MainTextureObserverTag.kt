/*
 * Builds a message from the held texture on each call, using its current toString.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.photoeditor.gl.texure.Texture

internal class MainTextureObserverTag(private val texture: Texture) : () -> String? {
    override fun invoke(): String? {
        return "mainTextureObserver $texture"
    }
}
