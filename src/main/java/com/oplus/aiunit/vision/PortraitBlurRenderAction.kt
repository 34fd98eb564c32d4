/*
 * Editor callback that sets up a single portrait blur render. It first registers the bitmap sink
 * as a once-frame sink on the editing session's sink config, then adds the asset's track and clip
 * through the composite processor.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor

internal class PortraitBlurRenderAction(
    private val editSession: IEditingSession,
    private val bitmapSink: IAvSink,
    private val processor: CompositePortraitBlurProcessor,
    private val avAsset: IAvAsset,
    private val filterType: String,
    private val key: String,
    private val softLightType: Int?,
) : (IAvEditor) -> Unit {
    override fun invoke(it: IAvEditor) {
        editSession.config.sinkConfig.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        // filterType, key and softLightType are passed through unchanged, and softLightType may be
        // null.
        processor.addTrackAndClip(
            avAsset,
            filterType,
            key,
            softLightType,
        )
    }
}
