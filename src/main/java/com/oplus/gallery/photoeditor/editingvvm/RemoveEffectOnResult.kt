/*
 * Result callback that removes a captured effect usage from a captured clip through the editor,
 * whatever state it receives.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

private class RemoveEffectOnResult(
    private val editor: IAvEditor,
    private val clip: IAvClip,
    private val usage: IAvEffectUsage,
) : (EditorResultState) -> Unit {
    override fun invoke(p1: EditorResultState) {
        // The flags and the empty string are fixed, and the result state is never inspected.
        editor.removeEffect(clip, usage, true, "", false)
    }

}
