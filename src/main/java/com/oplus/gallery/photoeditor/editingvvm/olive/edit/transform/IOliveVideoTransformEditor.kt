/*
 * Adds transform handling to an Olive video editor: callers hand it transform effects and can ask
 * whether a transform is in place.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.transform

import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditTransEffects
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor

/**
 * Video Editor Transform Editor Interface
 */
interface IOliveVideoTransformEditor : IOliveVideoEditor {
    val isHasTransform: Boolean

    fun setTransform(transformParam: OliveVideoEditTransEffects)

    /**
     * The size listener takes two Int values and may be null.
     */
    fun setOnVideoSizeChangeListener(listener: Function2<in Int, in Int, Unit>?)
}
