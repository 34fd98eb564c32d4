/*
 * Runs a staged inpainting pass over a bitmap and mask through the connector's InpaintDetector and
 * reports progress and results to a PaintingCallback. processStage pre-processes the inputs
 * through ImageProcessClient unless the detector's run type is 0, wraps the caller's callback in
 * an InternalPaintCallback, and hands the 512 data to a PaintAction run through runAction.
 * PaintAction fills a BitmapInputSlot, listens for progress and intermediate results, calls the
 * detector and reports its final result as type 1. InternalPaintCallback caps progress at 95,
 * super-resolves and pastes results back into the original when run type is 1, and sends 100 only
 * with the final result. Runs share the paintCallback field and a handler thread that stop() quits
 * and liveHandler() rebuilds.
 */
package com.oplus.aiunit.eraser.client

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.ParamPackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.callback.IAIMessenger
import com.oplus.aiunit.core.callback.IProcessCallback
import com.oplus.aiunit.core.data.IBitmap
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.InpaintingResult
import com.oplus.aiunit.eraser.data.PreProcessResult
import com.oplus.aiunit.eraser.data.SegmentData
import com.oplus.aiunit.eraser.detector.InpaintDetector
import com.oplus.aiunit.vision.CommonMathUtils
import org.json.JSONArray
import org.json.JSONObject
import java.nio.ByteBuffer

class InpaintClient(context: Context) :
    AIConnector<BitmapInputSlot, FrameOutputSlot>(context, InpaintDetector(context), "InpaintClient") {

    companion object;

    /**
     * Both helper clients are created on first use; stop() reads imageSRClientLazy.value, which
     * creates the super-resolution client if no run has used it yet.
     */
    private val imageProcessClientLazy = lazy { ImageProcessClient(context) }
    private val imageSRClientLazy = lazy { ImageInpaintingSRClient(context) }
    /**
     * Runs the threshold animation and stopAsync work; this thread has a looper, which
     * ValueAnimator needs on the thread that starts it.
     */
    private var handler: Handler = Handler(CommonMathUtils.createHandlerThread("inpaint-client").looper)
    /**
     * Set by stop() after quitting the looper so liveHandler() knows the current handler is dead;
     * both sides lock on this so a quit and a rebuild cannot interleave.
     */
    private var handlerQuit = false

    /**
     * Returns the current handler, first building a new thread and handler if stop() quit the old
     * one, so posts after a stop still run.
     */
    private fun liveHandler(): Handler = synchronized(this) {
        if (handlerQuit) {
            handler = Handler(CommonMathUtils.createHandlerThread("inpaint-client").looper)
            handlerQuit = false
        }
        handler
    }
    /**
     * The callback of the current run; processStage replaces it and stop() destroys and clears it.
     */
    private var paintCallback: InpaintClient.InternalPaintCallback? = null
    /**
     * Tears down in order: the active callback is destroyed first so late detector messages are
     * dropped, then pending handler work is removed and the looper quit, then the helper clients
     * and detector are released.
     */
    override fun stop() {
        paintCallback?.let {
            it.destroy()
            paintCallback = null
        }
        handler.removeCallbacksAndMessages(null)
        synchronized(this) {
            handler.looper.quitSafely()
            handlerQuit = true
        }
        imageSRClientLazy.value.stop()
        getImageProcessClient().stop()
        (detector as? InpaintDetector)?.release()
        super.stop()
    }

    /**
     * Builds an ALPHA_8 bitmap of the given size filled from a zeroed byte array; processStage
     * uses it as the ROI when none is passed.
     */
    private fun createBlankBitmap(width: Int, height: Int): Bitmap {
       AILog.d(TAG, "transformBlankBitmap() $width,$height")
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        val buffer = ByteBuffer.allocate(bmp.byteCount)
        val array = buffer.array()
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(ByteArray(array.size)))
        return bmp
    }

    fun getImageProcessClient() = imageProcessClientLazy.value

    /**
     * Returns null for a recycled bitmap or one of at most one byte, otherwise the mask widened by
     * ImageProcessClient.expandMask.
     */
    fun expandBitmap(bitmap: Bitmap): Bitmap? {
        return if (!bitmap.isRecycled && bitmap.byteCount > 1) {
            getImageProcessClient().expandMask(bitmap)
        } else null
    }

    fun init() = getImageProcessClient().init()

    /** Stops on the client's own handler thread, so the caller does not wait for the release. */
    fun stopAsync() {
        liveHandler().post { stop() }
    }
    /**
     * Wraps the caller's PaintingCallback for one run, holding the original bitmap and pre-process
     * data needed to finish the result; destroy() drops them and stops all later forwarding.
     */
    inner class InternalPaintCallback(private var bitmap: Bitmap?, private var callback: PaintingCallback?) :
        PaintingCallback {
        /**
         * Read from detector callback threads and the run thread, hence volatile; once false,
         * onComplete returns without calling the caller.
         */
        @Volatile
        var isRunning = true
        /**
         * Copied from the detector's run type in processStage: 1 means results are post-processed
         * back into the original, 0 starts the threshold animation.
         */
        var runType = 1
        var preData: PreProcessResult? = null
        var thresholdAnimator: ValueAnimator? = null
        /**
         * Progress already reported to the caller; processStage seeds it with 30 or 5 and
         * onProgress adds to it.
         */
        var totalProgress = 0
        /**
         * Posted rather than run inline so the animator starts on the handler thread's looper.
         */
        fun startThresholdAnimation() {
            AILog.d(TAG, "startThresholdAnimation()")
            liveHandler().post { runThresholdAnimation(this) }
        }

        internal fun cancelThresholdAnimator(
            animator: ValueAnimator,
            target: InternalPaintCallback
        ) {
            animator.removeAllListeners()
            animator.cancel()
            target.thresholdAnimator = null
        }

        /**
         * Replaces any running animator with one that counts from totalProgress to 95 over 8
         * seconds, sending each value straight to the caller; totalProgress itself is not changed,
         * so with totalProgress 30 the caller sees 30 up to 95.
         */
        internal fun runThresholdAnimation(target: InternalPaintCallback) {
            target.thresholdAnimator?.let {
                it.removeAllListeners()
                it.cancel()
            }
            ValueAnimator.ofInt(target.totalProgress, 95).apply {
                setDuration(8000L)
                addUpdateListener { onThresholdAnimationUpdate(target, it) }
            }.run {
                target.thresholdAnimator = this
                start()
            }
        }

        internal fun onThresholdAnimationUpdate(target: InternalPaintCallback, animation: ValueAnimator) {
            target.callback?.onProgress(animation.animatedValue as Int)
        }

        /**
         * Adds the step to totalProgress and forwards the sum only while it stays at or below 95,
         * keeping 100 for the final result; with totalProgress 90 a step of 10 gives 100, which is
         * dropped and leaves totalProgress at 90.
         */
        override fun onProgress(progress: Int) {
            AILog.d(TAG, "onProgress = $progress")
            callback?.let {
                val curProgress = totalProgress + progress
                if (curProgress <= 95) {
                    totalProgress = curProgress
                    it.onProgress(curProgress)
                }
            }
        }

        /**
         * Type 0 is an intermediate result and type 1 the final one; both pass through the same
         * post-processing before reaching the caller.
         */
        override fun onComplete(type: Int, result: InpaintingResult?) {
            AILog.d(TAG, "onComplete = $type ,callback = ${callback?.hashCode() ?: 0}")
            if (!isRunning) {
                AILog.d(TAG, "onComplete() start call back canceled by user.")
                return
            }
            result?.let {
                it.img?.let { bitmap ->
                    preData?.let {
                        // With run type 1 the detector worked on the 512 crop, so the result is
                        // only finished when pre-processing produced both crop and coords; other
                        // cases pass the detector image through unchanged.
                        if (runType == 1) {
                            if (it.crop != null && it.coords != null) {
                                AILog.d(TAG, "onComplete superResolution start")
                                // Falls back to the unscaled image when super-resolution returns
                                // null.
                                val bitmapSR = imageSRClientLazy.value.superResolution(bitmap, 0) ?: bitmap
                                AILog.d(TAG, "onComplete superResolution end")
                                // Super-resolution can take long enough for stop() or a new run to
                                // destroy this callback, so cancellation is checked again before
                                // post-processing.
                                if (!isRunning) {
                                    AILog.d(TAG, "onComplete() superResImg call back canceled by user.")
                                    return
                                } else {
                                    AILog.d(TAG, "onComplete postProcess start")
                                    // Needs the original bitmap, which destroy() clears; the
                                    // isRunning check just above guards that within this path.
                                    val postBitmap = getImageProcessClient().postProcess(
                                        orgImg = this@InternalPaintCallback.bitmap!!,
                                        maskBitmap = it.mask512,
                                        cropBitmap = it.crop!!,
                                        inpaintImg = bitmapSR,
                                        coords = it.coords!!
                                    )
                                    AILog.d(TAG, "processStage() 0 postProcess end. ${postBitmap?.toSimpleString()}")
                                    result.img = postBitmap
                                    // A failed paste-back turns the result into a process failure
                                    // while still delivering it.
                                    if (postBitmap == null) {
                                        result.code = ErrorCode.kErrorProcessFail.value()
                                        result.msg = "post process result is null."
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!isRunning) {
                AILog.d(TAG, "onComplete() end call back canceled by user.")
                return
            }
            // it is captured before destroy() clears callback, so the final progress and result
            // still reach the caller; destroy() on type 1 stops any later message from this run.
            callback?.let {
                if (type == 1) {
                    destroy()
                    it.onProgress(100)
                }
                it.onComplete(type, result)
            }
        }

        /**
         * Clears references and cancels the animator on the handler thread, where it was started.
         */
        fun destroy() {
            AILog.d(TAG, "InternalPaintCallback destroy()")
            bitmap = null
            preData = null
            callback = null
            isRunning = false
            thresholdAnimator?.let {
                handler.post { cancelThresholdAnimator(it, this) }
            }
        }
    }

    /**
     * Passes the 512 image, mask and segment mask from pre-processing to a PaintAction and returns
     * whatever runAction yields.
     */
    fun process(preData: PreProcessResult, segmentData: SegmentData?,
                type: Int = 1,
                timeout: Int? = null,
                callback: InternalPaintCallback?,
                needDilate: Boolean = true
    ): InpaintingResult? {
        return runAction(
            PaintAction(preData.img512, preData.mask512, preData.segMask512, segmentData,
                type, timeout, callback, needDilate)
        )
    }

    /**
     * Runs one inpainting pass synchronously on the calling thread and returns null when the run
     * was cancelled or pre-processing failed, otherwise the detector's final result.
     */
    @JvmOverloads
    fun processStage(
        bitmap: Bitmap,
        mask: Bitmap,
        segmentMask: Bitmap?,
        segmentData: SegmentData?,
        type: Int,
        callback: PaintingCallback,
        roi: Bitmap? = null,
        timeout: Int? = null,
        needDilate: Boolean = true
    ): InpaintingResult? {
        AILog.d(TAG, "processStage() start , bitmap = ${bitmap.toSimpleString()} , callback = ${callback.hashCode()}")
        val mRoi = roi ?: createBlankBitmap(bitmap.width, bitmap.height)
        // A previous run still holds a callback, so the whole client is stopped first; this also
        // quits the handler thread, which liveHandler() later rebuilds.
        paintCallback?.let {
            stop()
        }
        paintCallback = InternalPaintCallback(bitmap, callback)
        val detected = detector as InpaintDetector
        val preRunType = detected.getRunType()
        AILog.d(TAG, "processStage() preProcess start , runType = $preRunType")
        // Run type 0 skips ImageProcessClient and passes the original bitmap and mask as the 512
        // inputs with no crop or coords.
        val preData = if (preRunType == 0) {
            PreProcessResult(bitmap, mask, null, segmentMask, null)
        } else {
            getImageProcessClient().preProcess(bitmap, mask, mRoi, segmentMask, needDilate)
        }
        // Pre-processing can block long enough for stop() to destroy the new callback, which makes
        // isRunning false or paintCallback null.
        if (paintCallback?.isRunning != true) {
            AILog.d(TAG, "processStage() preProcess canceled by user.")
            return null
        }

        // A failed pre-process is reported to the caller as an intermediate type 0 failure, not a
        // final one.
        if (preData == null) {
            val result = InpaintingResult()
            result.code = ErrorCode.kErrorProcessFail.value()
            result.msg = "processStage() preProcess result is null."
            callback.onComplete(0, result)
            AILog.e(TAG, "processStage() preProcess result is null.")
            return null
        } else {
            AILog.d(TAG, "processStage() preProcess end. ${preData.img512.width} ${preData.img512.height}")
        }
        // Initial progress: 30 when type is 0, 5 otherwise; it becomes the base that onProgress
        // and the threshold animation build on.
        var totalProgress = if (type == 0) {
            30
        } else {
            5
        }
        paintCallback?.let {
            it.preData = preData
            it.totalProgress = totalProgress
            it.runType = preRunType
        }
        callback.onProgress(totalProgress)
        AILog.d(TAG, "processStage() type = $type inpaint start.")

        val result = process(preData, segmentData, type, timeout, paintCallback, needDilate)
        AILog.d(TAG, "processStage() type = $type inpaint end. $result")
        return result
    }

    @JvmOverloads
    fun processStageAsync(
        bitmap: Bitmap,
        mask: Bitmap,
        segmentMask: Bitmap?,
        segmentData: SegmentData?,
        type: Int,
        callback: PaintingCallback,
        roi: Bitmap? = null,
        timeout: Int? = null,
        needDilate: Boolean = true
    ) {
        // Runs processStage on the detector's executor and drops its return value, so results
        // arrive only through the callback.
        detector.executor.execute {
            processStage(bitmap, mask, segmentMask, segmentData, type, callback, roi, timeout, needDilate)
        }
    }

    /**
     * One detector call over the given inputs, usable through AIConnector.runAction; every result,
     * including failures from failure(), is also sent to the internal callback.
     */
    inner class PaintAction(
        var bitmap: Bitmap,
        var mask: Bitmap,
        var segmentMask: Bitmap?,
        var segmentData: SegmentData? = null,
        var type: Int = 1,
        var timeout: Int? = null,
        var callback: InternalPaintCallback?,
        var needDilate: Boolean = true
    ) : AIConnector.Action<InpaintingResult> {
        /**
         * Reports the failure as a final type 1 result, so the internal callback destroys itself
         * and the caller gets progress 100 with the error.
         */
        override fun failure(code: ErrorCode, msg: String): InpaintingResult? {
            super.failure(code, msg)
            val result = InpaintingResult()
            result.code = code.value()
            result.msg = msg
            result.specificCode = 0
            callback?.onComplete(1, result)
            return result
        }

        override fun run(): InpaintingResult? {
            val inputSlot = detector.createInputSlot() as BitmapInputSlot
            AILog.d(TAG, "PaintAction() start")
            // The bitmap is set first and must return 0; the mask and segment mask then fail only
            // on a negative return.
            if (inputSlot.setValue(bitmap, true, true) != 0) {
                val result = InpaintingResult()
                result.code = ErrorCode.kErrorProcessFail.value()
                result.msg = "PaintAction(),set bitmap failed."
                return result
            }
            if (inputSlot.setBitmap(mask, "mask", true) < 0) {
                val result = InpaintingResult()
                result.code = ErrorCode.kErrorProcessFail.value()
                result.msg = "PaintAction(),set mask failed."
                return result
            }
            val outputSlot = detector.createOutputSlot()
            // Receives progress frames during processing; for type 1 runs a frame carrying a
            // non-empty JSON result also delivers an intermediate type 0 result with the frame's
            // result bitmap.
            inputSlot.setMessenger(object : IAIMessenger.Stub() {
                override fun send(fp: FramePackage): Int {
                    callback?.let {
                        it.onProgress(fp.getParamInt("package:process_progress").coerceIn(0, 100))
                    }

                    if (type == 1) {
                        fp.getParamStr("package::json_result")?.let {
                            if (it.isNotEmpty()) {
                                val bitmap = (fp.paramPackage?.getParamCallback("result") as IBitmap?)
                                val result = InpaintingResult.fromJson(ErrorCode.kErrorProcessFail.value(), it)
                                result.img = bitmap?.bitmap
                                AILog.d(TAG, "PaintAction inpaint 0 result = ${result}")
                                callback?.let {
                                    it.onComplete(0, result)
                                }
                            }
                        }
                    }
                    return ErrorCode.kErrorNone.value()
                }
            })

            // Receives a device-side intermediate result; the image is rebuilt from output frame 0
            // using the width, height, format and channel in the package.
            inputSlot.setProcessCallback(object : IProcessCallback.Stub() {
                override fun name(): String {
                    return "inpainting_callback"
                }

                override fun onCallback(paramPackage: ParamPackage): Int {
                    AILog.d(TAG, "PaintAction device inpaint 0 callback.")
                    paramPackage.let { pack ->
                        val format = pack.getParamInt("format")
                        val width = pack.getParamInt("width")
                        val height = pack.getParamInt("height")
                        val channel = pack.getParamInt("channel")
                        AILog.d(TAG, "PaintAction device inpaint 0 format = $format ," +
                                " width = $width , height = $height ,channel = $channel")
                        val data = pack.getParamStr("package::json_result")
                        // A zero width or height means the package holds no image, so only the
                        // JSON part is delivered.
                        val outBitmap = if (width == 0 || height == 0) {
                            null
                        } else {
                            val frame = outputSlot.getFrameUnit(0)
                            frame?.let {
                                frame.width = width
                                frame.height = height
                                frame.imageFormat = format
                                frame.channel = channel
                                val bitmap = frame.createBitmap()
                                bitmap
                            }
                        }
                        // Requires the package to carry a JSON result.
                        val result = InpaintingResult.fromJson(ErrorCode.kErrorProcessFail.value(), data!!)
                        result.img = outBitmap
                        AILog.d(TAG, "PaintAction device inpaint 0 result = $result")
                        callback?.let {
                            it.onComplete(0, result)
                        }
                    }
                    return ErrorCode.kErrorNone.value()
                }
            })

            val params = JSONObject()
            // Segment data adds ids and cn and en tags, giving params like
            // {"ids":[3,7],"tags":{"cn":[…],"en":[…]}}; the segment mask is attached only when
            // both segment data and mask are present.
            segmentData?.let {
                segmentMask?.let { segMask ->
                    if (inputSlot.setBitmap(segMask, "seg_mask", true) < 0) {
                        val result = InpaintingResult()
                        result.code = ErrorCode.kErrorProcessFail.value()
                        result.msg = "PaintAction(),set segmentMask failed."
                        return result
                    }
                }
                val ids = JSONArray()
                it.ids?.let {id ->
                    id.forEach {
                        ids.put(it)
                    }
                }
                val tags = JSONObject()
                val cn = JSONArray()
                it.tags?.cn?.forEach {
                    cn.put(it)
                }
                val en = JSONArray()
                it.tags?.en?.forEach {
                    en.put(it)
                }
                tags.putOpt("cn", cn)
                tags.putOpt("en", en)
                params.putOpt("ids", ids)
                params.putOpt("tags", tags)
            }
            // type and timeout always go in the JSON; type and the dilate flag are also set as
            // custom params.
            params.put("type", type)
            timeout?.let {
                params.put("timeout", it)
            }
            inputSlot.setJsonSource(params.toString())
            inputSlot.setCustomParam("type", type.toString())
            inputSlot.setCustomParam("input_source", "2")
            inputSlot.setCustomParam("need_dilate", "${needDilate}")
            // Run type 0 gets no staged progress from pre-processing, so the animation fills
            // progress toward 95 during the blocking detector call.
            if (callback?.runType == 0) {
                callback?.startThresholdAnimation()
            }
            // Blocks until the detector finishes; the messenger and process callback above can
            // fire during this call.
            val retCode =  detector.process(inputSlot, outputSlot)
            val outBitmap = (outputSlot.framePackage?.paramPackage?.getParamCallback("result") as IBitmap?)
            val fromJson = InpaintingResult.fromJson(retCode.value(), outputSlot.jsonResult)
            // Prefers the result bitmap passed as a callback param and falls back to the output
            // slot's "result" bitmap.
            fromJson.img = outBitmap?.bitmap ?: outputSlot.getBitmap("result")
            AILog.d(TAG, "process result = $fromJson")
            callback?.let {
                // Delivered as type 1, which makes the internal callback send progress 100 and
                // destroy itself.
                it.onComplete(1, fromJson)
            }

            return fromJson
        }
    }
}
