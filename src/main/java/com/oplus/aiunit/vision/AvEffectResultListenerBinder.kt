/*
 * Adds the stored editor result listener to an effect usage it is given; a null usage is skipped
 * and nothing is added.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

class AvEffectResultListenerBinder(
    private val listener: (EditorResultState) -> Unit,
) : Function1<IAvEffectUsage?, Unit> {
    override fun invoke(avEffectUsage: IAvEffectUsage?) {
        if (avEffectUsage != null) {
            avEffectUsage.addResultListener(listener)
        }
    }
}
