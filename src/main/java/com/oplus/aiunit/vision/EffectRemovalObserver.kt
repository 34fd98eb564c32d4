/*
 * Watches an effect usage's value and, on each reported change, removes that effect from the clip
 * through the editor.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

private class EffectRemovalObserver(
    private val editor: IAvEditor,
    private val clip: IAvClip,
    private val effect: IAvEffectUsage,
    private val callback: (param: Any?) -> Unit,
) : IAvEffectUsage.ValueObserver {
    override fun onValueChanged(key: String, value: Any?) {
        // Removal runs before the callback, which then receives the new value.
        editor.removeEffect(clip, effect, true)
        callback(value)
    }
}
