/*
 * Re-adds a list of operating records to a clip in order, and attaches the caller's result
 * listener to the last one. Each record goes through SessionProxy.addEffectToClip with the stored
 * editor and clip, not the editor passed to invoke.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class RecoverEffectsLambda(
    private val recordList: List<OperatingRecord>,
    private val sessionProxy: SessionProxy,
    private val editor: IAvEditor,
    private val clip: IAvClip,
    private val editorResultStateListener: ((EditorResultState) -> Unit)?,
) : (IAvEditor) -> Unit{
    override fun invoke(renderEditor: IAvEditor) {
        try {
            recordList.forEachIndexed { index, record ->
                val isLast = (index == recordList.size - 1)
                val usage = sessionProxy.addEffectToClip(
                    record,
                    editor,
                    clip,
                    -1,
                    isLast
                )
                if (isLast && editorResultStateListener != null) {
                    usage.addResultListener(editorResultStateListener)
                }
            }
        } catch (e: Throwable) {
            // A failure stops the remaining records, and the records already added stay. The error
            // is logged, not rethrown.
            GLog.e("SessionProxy", 3, "recoverEffect, error = $e")
        }
    }
}
