package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Reads length.element only when invoked, so the logged value reflects later updates.
 */
internal class LayerValidLengthLog(
    private val length: Ref.IntRef,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String =
        "[getLayerValidLength] " +
            "length:" + length.element
}
