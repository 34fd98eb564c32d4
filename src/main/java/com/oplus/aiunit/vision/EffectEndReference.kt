/*
 * Wraps a BaseEffectComponent as a no-argument callback that calls its onEffectEnd.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.BaseEffectComponent

class EffectEndReference(
    private val reference: BaseEffectComponent,
) : () -> Unit {
    override fun invoke() {
        reference.onEffectEnd()
    }
}
