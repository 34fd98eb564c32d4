/*
 * Lazily formats the getLayerValidLength debug line; for example, length 5 gives
 * "[getLayerValidLength] length:5".
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.internal.Lambda

internal class LayerValidLengthLog(
    private val length: Int,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String =
        "[getLayerValidLength] " +
            "length:" + length
}
