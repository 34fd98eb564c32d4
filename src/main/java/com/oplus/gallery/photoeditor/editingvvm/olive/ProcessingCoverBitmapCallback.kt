/*
 * Takes a decoded cover bitmap and passes back a cover plus gain map through resultCallback. A
 * null input gives (null, null), and a missing engine gives the input bitmap back unchanged, both
 * right away. Otherwise a main-thread coroutine waits for the original cover data. It then either
 * returns the original item's bitmaps or sends a RequestData for timeMs to the engine.
 * viewModel.cachedDuration is shared state: each path overwrites it, and engine responses whose
 * requestId differs from it are dropped, so only the latest request reaches resultCallback.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestData
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestDataCallBack
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.OutputData
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "OliveVM"

/**
 * Processing cover bitmap callback
 *
 * @property resultCallback 异步加工实况封面图像结果
 * @constructor Processing cover bitmap callback
 */
internal class ProcessingCoverBitmapCallback(
    private val viewModel: OliveVM,
    private val resultCallback: (coverBitmap: Bitmap?, gainMap: Bitmap?) -> Unit,
    private val slidingTimeMs: Long,
    private val timeMs: Long,
) : (Bitmap?) -> Unit {
    /**
     * resultCallback may run inside this call on the early-return paths, or later from the
     * coroutine.
     */
    override fun invoke(coverBitmap: Bitmap?) {
        if (coverBitmap == null) {
            // 图像解析失败或未打开时直接返回
            resultCallback(null, null)
            return
        }

        // 获取加工引擎
        val coverProcessingEngine = viewModel.coverProcessingEngine
        if (coverProcessingEngine == null) {
            // 加工引擎不存在时，返回原图
            resultCallback(coverBitmap, null)
            GLog.e(TAG, 3, "[processingCoverBitmap] engine is null")
            return
        }

        // 请求加工数据
        viewModel.launch(Dispatchers.Main) {
            // 等待【原始数据】Ready
            viewModel.coverProcessingJob?.await()
            // 获取原始封面数据
            val originalItem = viewModel.findOriginalCoverItem()
            if (originalItem?.bitmap != null && originalItem.isValid()) {
                // 封面Item的时间能对上时，直接返回原图
                if (slidingTimeMs == originalItem.timeMs) {
                    // Overwriting cachedDuration here also makes any response still pending for an
                    // earlier request fail the requestId check.
                    viewModel.cachedDuration = originalItem.timeMs
                    resultCallback(originalItem.bitmap, originalItem.gainBitmap)
                    return@launch
                }

                // 从原始数据中获取HDR信息
                val originalHdrMetadataPack = viewModel.getOLiveOriginalHdrMetadataPack()
                val originalInfo = RequestData.OriginalInfo(
                    originalItem.bitmap,
                    originalItem.gainBitmap,
                    originalHdrMetadataPack
                )

                // 创建请求并发起请求
                viewModel.cachedDuration = timeMs
                val request = RequestData(
                    timeMs,
                    callBack = object : RequestDataCallBack {
                        override fun onResponse(
                            requestId: Long,
                            outputData: OutputData,
                        ) {
                            // If the engine produced no content, the input cover is used as the
                            // result.
                            val resultBitmap = outputData.contentBitmap ?: coverBitmap
                            // 检查返回结果的时间id
                            if (viewModel.cachedDuration == null || viewModel.cachedDuration != requestId) {
                                GLog.d(TAG, 3) {
                                    "[processingCoverBitmap] requestId!=lastRequestId," +
                                        "requestId = $requestId, lastRequestId = ${viewModel.cachedDuration}. ignore"
                                }
                            } else {
                                // 调节封面的色彩空间
                                ContextGetter.getContext().applicationContext.let { context ->
                                    (context as? GalleryApplication)?.getAppAbility(IColorManagementAbility::class.java)
                                }?.use { colorManagement ->
                                    BitmapUtils.trySetBitmapColorSpace(
                                        resultBitmap,
                                        colorManagement.colorSpace,
                                        "Olive processingCoverBitmap ini colorSpace"
                                    )
                                    resultBitmap.adjustColorSpace()
                                }

                                // 返回结果
                                resultCallback(resultBitmap, outputData.gainmap)
                            }

                            // 回收接收到的图像（没用的时候立即回收）
                            if (resultBitmap != coverBitmap) {
                                coverBitmap.recycle()
                            }
                        }
                    },
                    originalInfo = originalInfo,
                    inputBitmap = coverBitmap,
                    imageUri = coverProcessingEngine.imageUri,
                )
                coverProcessingEngine.requestProcess(request)
            } else {
                GLog.e(TAG, 3) { "[processingCoverBitmap] failed, for original CoverItem is not valid." }
                // An invalid or missing original item yields (null, null) without contacting the
                // engine.
                resultCallback(null, null)
            }
        }
    }
}
