/*
 * An editor callback that attaches an asset to a track and registers a sink for a single output
 * frame, both on the captured session.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultOutputSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack

class RenderingOnceEditorAction(
    private val session: IEditingSession,
    private val track: IAvTrack,
    private val asset: IAvAsset,
    private val sink: DefaultOutputSink
) : (IAvEditor) -> Unit {
    override fun invoke(editor: IAvEditor) {
        // The clip is added before the once-frame sink is registered, and both calls act on the
        // session's own editor and config.
        session.editor.addClip(track, asset)
        // The sink is registered under the OUTPUT sink type.
        session.config.sinkConfig.addAsOnceFrameSink(IAvSink.AvSinkType.OUTPUT, sink)
    }
}
