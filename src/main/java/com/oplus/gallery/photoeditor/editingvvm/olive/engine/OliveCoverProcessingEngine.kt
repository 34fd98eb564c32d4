/*
 * Wires a request manager, a single-thread blocking pipeline and a dispatcher that listens to
 * both. Callers hand in RequestData. Any pending requests are dropped, then the data is wrapped in
 * a Request and queued. Results return through the data's own callback. The legacy bitmap method
 * builds RequestData around a lambda and takes the same path.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline.SingleThreadBlockingPipeline
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.RequestDispatcher
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.RequestManager
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestData
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestDataCallBack
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.OutputData

class OliveCoverProcessingEngine(val imageUri: Uri = Uri.EMPTY, val filePath: String = "") {
    private val requestManager by lazy { RequestManager() }
    private val pipeline by lazy { SingleThreadBlockingPipeline() }
    /**
     * The dispatcher receives the same manager and pipeline instances the engine holds, so it
     * observes exactly what the engine queues and stops.
     */
    private val dispatcher by lazy {
        RequestDispatcher(requestManager, pipeline = pipeline)
    }

    /**
     * Reading the lazy properties here forces all three to be created when the engine is built,
     * and registers the dispatcher for both request changes and pipeline state changes.
     */
    init {
        requestManager.requestChangeListener = dispatcher
        pipeline.pipelineStateChangeListener = dispatcher
    }

    @Deprecated(
        message = "兼容olive1.0历史API(OLiveEditViewModel)，新业务禁止使用",
        replaceWith = ReplaceWith("[requestProcess]")
    )
    fun enhanceBitmapQuality(
        id: Long = 0, originalBitmap: Bitmap, inputBitmap: Bitmap,
        resultCallback: (Bitmap, Long) -> Unit,
    ) {
        val requestData = RequestData(
            id = id,
            originalInfo = RequestData.OriginalInfo(
                originalBitmap = originalBitmap
            ),
            inputBitmap = inputBitmap,
            imageUri = imageUri, callBack = object : RequestDataCallBack {
                override fun onResponse(id: Long, data: OutputData) {
                    // When the output carries no content bitmap, the caller gets back the
                    // unchanged input bitmap rather than null.
                    resultCallback.invoke(data.contentBitmap ?: inputBitmap, id)
                }
            }
        )
        requestProcess(requestData)
    }

    fun isLongRunningProcessor(): Boolean {
        return pipeline.isLongRunningPipeline()
    }

    /**
     * Pending requests are cleared first, then the pipeline is stopped.
     */
    fun release() {
        requestManager.clearRequest()
        pipeline.stopWork()
    }

    fun requestProcess(requestData: RequestData) {
        val requestFunction = { needWaitCancel: Boolean ->
            val request = Request(
                id = requestData.id,
                data = requestData,
                requestCallBack = object : Request.RequestCallBack {
                    override fun onResponse(requestId: Long, outputData: OutputData) {
                        requestData.callBack?.onResponse(requestId, outputData)
                    }
                })
            requestManager.addRequest(request)
        }
        // Clearing before adding leaves at most one request from this engine queued, so a burst of
        // calls keeps only the latest.
        requestManager.clearRequest()
        requestFunction(true)
    }

    companion object {
        const val TAG = "OliveCoverEngine"
        const val INVALID_VALUE = -1
    }
}
