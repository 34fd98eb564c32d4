/*
 * Turns a pipeline result into an OutputData, taking the content image from the request's input
 * bitmap when the pipeline gave none, and building U-HDR metadata only when a gainmap exists. The
 * converter keeps the request object it was created with and reads it only as that fallback inside
 * convert.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.converters

import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline.SingleThreadBlockingPipeline.PipelineData
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestData
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.OutputData
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack

/**
 * 单线程阻塞式输出数据转换器
 *
 * @property srcData 原始数据
 *
 * @constructor 创建一个输出数据转换器
 */
internal class SingleThreadBlockingPipelineOutputDataConverter(
    private val srcData: Any
) : IOutputConverter<PipelineData, OutputData> {
    companion object {
        private const val TAG = "SingleThreadBlockingPipelineOutputDataConverter"
    }

    /**
     * 将 [PipelineData] 转换为 [OutputData]。
     *
     * @param data 输出数据。
     * @return 返回转换后的数据实体。
     */
    override fun convert(data: PipelineData): OutputData {
        // With no content bitmap from the pipeline, the request's input bitmap is used instead; if
        // srcData is not a RequestData, the safe cast gives null and the content stays null.
        val content = data.contentBitmap ?: kotlin.run {
            val requestData = srcData as? RequestData
            GLog.e(TAG, 3) {
                "[convert] check your code, srcData convert fail."
            }
            requestData?.inputBitmap
        }
        val gainmap = data.gainmap
        // Gainmap info is dropped when there is no gainmap bitmap, so no metadata pack is built
        // without an image to go with it.
        val gainmapInfo = data.gainmapInfo.takeIf {
            data.gainmap != null
        }
        val uHdrMetadataPack = gainmapInfo?.run {
            // Each field of the gainmap info is copied into a new UltraHdrInfo, which is then
            // wrapped in the metadata pack.
            val updatingUltraHdrInfo = UltraHdrInfo(
                this@run.mGainmapRatioMin,
                this@run.mGainmapRatioMax,
                this@run.mGainmapGamma,
                this@run.mEpsilonSdr,
                this@run.mEpsilonHdr,
                this@run.mDisplayRatioSdr,
                this@run.mDisplayRatioHdr,
                this@run.mHdrScale,
                this@run.mBaseImageType,
                this@run.mType
            )
            UHdrMetadataPack(updatingUltraHdrInfo)
        }
        return OutputData(
            contentBitmap = content,
            gainmap = gainmap,
            uHdrMetadataPack = uHdrMetadataPack
        )
    }
}
