/*
 * Turns editing-pipeline sink frames into HDR image drawables for a publisher channel. convertData
 * wraps the frame's gain bitmap and metadata in an ultra HDR or local HDR metadata pack, chosen by
 * the frame's HDR type. Each frame that has HDR metadata gets a fresh version from an increasing
 * id generator, stamped on the result. Frames without HDR metadata get a null drawable from the
 * factory, and the version is left unchanged.
 */
package com.oplus.gallery.photoeditor.dataprocess

import android.util.Log
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.generator.LongIncrementGenerator
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.NullHdrImageDrawableFactory
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack

class HdrMetadataPackDataProcess(
    private val publisherChannel: PublisherChannel<HdrImageDrawable>?
) : PublisherDataProcess<IAvSink.Frame, HdrImageDrawable>() {

    /**
     * Last version handed out; -1 until the first frame with HDR metadata arrives, and read only
     * by the debug log.
     */
    private var drawableVersion = -1L
    private val idGenerator = LongIncrementGenerator()

    override fun getPublisher(): PublisherChannel<HdrImageDrawable>? {
        return publisherChannel
    }

    override fun convertData(data: IAvSink.Frame): HdrImageDrawable {
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.d(TAG, Log.DEBUG) {
                "[convertData], requestCode = ${data.requestCode}, " +
                        "textureWidth = ${data.textureWidth}, " +
                        "textureHeight = ${data.textureHeight}, " +
                        "gainBitmap.width = ${data.hdrMetadataFrame?.gainBitmap?.width}, " +
                        "gainBitmap.height = ${data.hdrMetadataFrame?.gainBitmap?.height}, " +
                        "gainBitmap.metadata = ${data.hdrMetadataFrame?.metadata}, " +
                        "last hdrImageDrawableVersion = $drawableVersion "
            }
        }

        // Returns before an id is generated, so frames lacking HDR metadata consume no version.
        val hdrMetadataFrame = data.hdrMetadataFrame ?: return NullHdrImageDrawableFactory.create()
        // A new id is taken even when the HDR type later falls to the else branch, so real
        // drawables can have gaps between their versions.
        drawableVersion = idGenerator.generatorId()
        val hdrImageDrawable = when (hdrMetadataFrame.hdrFrameType) {
            IAvSink.HdrFrameType.TYPE_ULTRA_HDR -> {
                // The metadata cast must match the frame type: ultra HDR expects UltraHdrInfo and
                // local HDR expects a ByteArray; a mismatch throws ClassCastException.
                val hdrMetadataPack = UHdrMetadataPack(hdrMetadataFrame.metadata as UltraHdrInfo)
                EditingPipelineHdrImageDrawable(
                    requestCode = data.requestCode,
                    grayImage = hdrMetadataFrame.gainBitmap,
                    metadata = hdrMetadataPack
                )
            }

            IAvSink.HdrFrameType.TYPE_LOCAL_HDR -> {
                val hdrMetadataPack = LHdrMetadataPack(hdrMetadataFrame.metadata as ByteArray)
                EditingPipelineHdrImageDrawable(
                    requestCode = data.requestCode,
                    grayImage = hdrMetadataFrame.gainBitmap,
                    metadata = hdrMetadataPack
                )
            }

            else -> {
                NullHdrImageDrawableFactory.create()
            }
        }
        // Set after the when, so drawables from all three branches carry the version generated for
        // this frame.
        hdrImageDrawable.version = drawableVersion
        return hdrImageDrawable
    }

    companion object {
        private const val TAG = "HdrMetadataPackDataProcess"
    }
}
