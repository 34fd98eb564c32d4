/*
 * Undoes a record by removing, through the given SessionProxy, the effect usage of every record
 * that splitForUndo returns, on the stored editor and clip.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class RenderSplitRecordsLambda(
    private val operatingRecord: OperatingRecord,
    private val editor: IAvEditor,
    private val clip: IAvClip,
    private val isRemoveCache: Boolean
) : (SessionProxy) -> Unit {
    override fun invoke(renderOnce: SessionProxy) {
        operatingRecord.splitForUndo().forEach {
            // isRemoveCache is passed through unchanged, while the last argument is always true.
            renderOnce.removeEffectUsage(
                it,
                editor,
                clip,
                isRemoveCache,
                true
            )
        }
    }
}
