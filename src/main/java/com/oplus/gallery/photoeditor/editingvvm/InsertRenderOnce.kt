/*
 * Captures a record, editor, clip and index, and when invoked with a session proxy asks it to add
 * the record's split effects to that clip at that index.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

private class InsertRenderOnce(
    private val record: OperatingRecord,
    private val editor: IAvEditor,
    private val clip: IAvClip,
    private val index: Int,
) : (SessionProxy) -> Unit {
    override fun invoke(renderOnce: SessionProxy) {
        renderOnce.addSplitEffects(record, editor, clip, index, true)
    }
}
