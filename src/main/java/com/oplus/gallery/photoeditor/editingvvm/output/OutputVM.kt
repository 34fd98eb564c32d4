package com.oplus.gallery.photoeditor.editingvvm.output

import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack

/**
 * Builds an HDR drawable from the frame's HDR metadata, or null if the frame carries none.
 */
private fun IAvSink.Frame.asHdr(): IHdrImageContent? {
    GLog.w("OutputVM", 3) { "asHdr" }
    val metadataFrame = hdrMetadataFrame ?: return null
    // The metadata cast depends on the frame type. Local HDR expects a ByteArray and Ultra HDR
    // expects UltraHdrInfo. A mismatched payload throws ClassCastException.
    return when (metadataFrame.hdrFrameType) {
        IAvSink.HdrFrameType.TYPE_LOCAL_HDR -> {
            HdrImageDrawable(metadataFrame.gainBitmap, LHdrMetadataPack(metadataFrame.metadata as ByteArray))
        }
        IAvSink.HdrFrameType.TYPE_ULTRA_HDR -> {
            HdrImageDrawable(metadataFrame.gainBitmap, UHdrMetadataPack(metadataFrame.metadata as UltraHdrInfo))
        }
        else -> null
    }
}
