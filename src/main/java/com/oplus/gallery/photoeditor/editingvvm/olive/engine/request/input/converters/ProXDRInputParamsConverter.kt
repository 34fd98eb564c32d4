/*
 * Builds ProXDR processor parameters from a RequestData that carries both a UHdr metadata pack and
 * a gain map of the original image, and returns null without either. The original gain map is
 * brought to half the original image size. Both GainmapInfo inputs are filled from the same
 * metadata pack. An empty output gain map is allocated at half the size of the thumbnail, which is
 * fallbackBitmap when given and the request's input bitmap otherwise.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.converters

import android.graphics.Bitmap
import android.os.Bundle
import com.oplus.camera.livephoto.inversetmc.GainmapInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.ProXDRProcessorImpl
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestData
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack

class ProXDRInputParamsConverter(val fallbackBitmap: Bitmap? = null) : IInputConverter {
    private companion object {
        const val TAG = "ProXDRParamsConverter"
    }

    /**
     * Copies each metadata field of the pack into a new GainmapInfo, sets mIsJpegR, and leaves the
     * gain map bitmap unset, so the result carries only gain-map parameters.
     */
    private class GainmapInfoMapper {
        fun toGainmapInfo(dataPack: UHdrMetadataPack): GainmapInfo {
            val info = GainmapInfo()
            info.mBaseImageType = dataPack.metadata.baseImageType
            info.mDisplayRatioHdr = dataPack.metadata.displayRatioHdr
            info.mDisplayRatioSdr = dataPack.metadata.displayRatioSdr
            info.mEpsilonHdr = dataPack.metadata.epsilonHdr
            info.mEpsilonSdr = dataPack.metadata.epsilonSdr
            info.mGainmapGamma = dataPack.metadata.gamma
            info.mGainmapRatioMax = dataPack.metadata.ratioMax
            info.mGainmapRatioMin = dataPack.metadata.ratioMin
            info.mHdrScale = dataPack.metadata.scale
            info.mType = dataPack.metadata.type
            info.mIsJpegR = true
            info.mGainmap = null
            return info
        }
    }

    override fun convert(srcData: Any): IProcessor.IParams? {
        val requestData = srcData as? RequestData ?: run {
            GLog.e(TAG, 3, ProXDRConvertFailMessage)
            return null
        }

        val metadataPack = requestData.originalInfo.originUHdrMetadataPack ?: run {
            GLog.d(TAG, 3, MetadataPackNullMessage)
            return null
        }
        val originGainMap = requestData.originalInfo.originGainMap ?: run {
            GLog.d(TAG, 3, GainMapNullMessage)
            return null
        }

        val originalBitmap = requestData.originalInfo.originalBitmap
        val inputBitmap = requestData.inputBitmap

        // 将原图的gainMap缩放至原图一半的大小
        val thumbnailGainMapWidth = originalBitmap.width / 2
        val thumbnailGainMapHeight = originalBitmap.height / 2

        // Scaling is skipped when the sizes already match. For example, a 4000x3000 original needs
        // a 2000x1500 gain map, and odd sizes truncate, so a width of 4001 gives 2000.
        val targetGainMap = if (thumbnailGainMapWidth == originGainMap.width
            && thumbnailGainMapHeight == originGainMap.height
        ) {
            originGainMap
        } else {
            Bitmap.createScaledBitmap(originGainMap, thumbnailGainMapWidth, thumbnailGainMapHeight, true)
        }

        // Calling the mapper twice gives separate GainmapInfo objects for input and output, rather
        // than one shared instance.
        val highlightGainmapInfo =
            GainmapInfoMapper().toGainmapInfo(metadataPack)

        val thumbnailBitmap = fallbackBitmap ?: inputBitmap
        // Uses the original gain map's bitmap config; a 1080x810 thumbnail gets a 540x405 output
        // gain map.
        val outputBitmap = Bitmap.createBitmap(
            thumbnailBitmap.width / 2, thumbnailBitmap.height / 2,
            originGainMap.config
        )
        val blackedGainmapInfo = GainmapInfoMapper().toGainmapInfo(metadataPack)

        return ProXDRProcessorImpl.Params(
            id = requestData.id,
            originBitmap = originalBitmap,
            originGainMap = targetGainMap,
            originGainMapInfo = highlightGainmapInfo,
            inputBitmap = thumbnailBitmap,
            outGainMap = outputBitmap,
            outGainMapInfo = blackedGainmapInfo,
            extData = Bundle()
        )
    }

    /**
     * These message objects implement () -> String, so their text is built each time the object is
     * invoked.
     */
    private object ProXDRConvertFailMessage : () -> String {
        override fun invoke(): String =
            "[convert] check your code, srcData convert fail. return null"
    }

    private object MetadataPackNullMessage : () -> String {
        override fun invoke(): String =
            "[convert] metadataPack is null, unsupported. return null"
    }

    private object GainMapNullMessage : () -> String {
        override fun invoke(): String =
            "[convert] gainMap is null, unsupported. return null"
    }
}
