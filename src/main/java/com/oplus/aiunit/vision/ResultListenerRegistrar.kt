/*
 * Adds the held listener to an effect usage's result listeners. A null usage does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

class ResultListenerRegistrar(private val listener: (EditorResultState) -> Unit) : (IAvEffectUsage?) -> Unit {
    override fun invoke(usage: IAvEffectUsage?) = usage?.addResultListener(listener) ?: Unit
}
