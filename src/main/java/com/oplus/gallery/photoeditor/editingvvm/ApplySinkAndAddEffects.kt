/*
 * Runs against an editor: it first registers an optional sink as a once-frame sink on the
 * session's sink config, then adds each record's effect through the proxy, in list order.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

private class ApplySinkAndAddEffects(
    private val sink: IAvSink?,
    private val recordList: List<OperatingRecord>,
    private val session: IEditingSession,
    private val proxy: SessionProxy,
) : (IAvEditor) -> Unit {
    override fun invoke(withRenderingOnce: IAvEditor) {
        // A null sink skips registration, but the effects are still added.
        sink?.let { session.config.sinkConfig.addAsOnceFrameSink(it.sinkType, it) }
        recordList.forEach { record ->
            proxy.addEffect(record, true)
        }
    }

}
