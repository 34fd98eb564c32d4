/*
 * Adds the held editor result listener to whatever effect usage it is invoked with, and skips
 * silently when that usage is null.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

internal class ResultListenerRegistrar(
    private val listener: (EditorResultState) -> Unit
) : (IAvEffectUsage?) -> Unit {
    override fun invoke(effectUsage: IAvEffectUsage?) {
        effectUsage?.addResultListener(listener)
    }
}
