/*
 * Callback that ignores the effect usage it receives and always tells the listener to exit the
 * page, passing true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener

internal class ExitPageAction(private val listener: ExitPageListener) : (IAvEffectUsage?) -> Unit {
    override fun invoke(p1: IAvEffectUsage?) {
        listener.onExitPage(true)
    }
}
