/*
 * Counterpart of the add path: it optionally registers the sink as a once-frame sink on the
 * session, then removes each record's effect through the proxy, in list order, passing the same
 * removeCache flag for all records.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

private class ApplySinkAndRemoveEffects(
    private val sink: IAvSink?,
    private val recordList: List<OperatingRecord>,
    private val session: IEditingSession,
    private val proxy: SessionProxy,
    private val removeCache: Boolean,
) : (IAvEditor) -> Unit {
    override fun invoke(withRenderingOnce: IAvEditor) {
        // Registration is skipped when the sink is null.
        sink?.let { session.config.sinkConfig.addAsOnceFrameSink(it.sinkType, it) }
        recordList.forEach { record ->
            proxy.removeEffect(record, removeCache)
        }
    }
}
