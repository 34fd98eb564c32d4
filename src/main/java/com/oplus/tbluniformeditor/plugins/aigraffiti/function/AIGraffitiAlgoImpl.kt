/*
 * Runs one AI graffiti step for a plugin pipeline. `execute` starts coroutine work that reads the
 * origin and mask bitmaps from the accessor and shrinks them so the longest side is at most 2048.
 * It sends them to `AIGraffitiClient`, scales the returned image back to the origin size and draws
 * it into the pipeline's destination bitmap, writing result codes into the accessor. The calling
 * thread blocks on `lock` until `notifyEnd` sets `isEnded`, which happens when processing
 * finishes, after a 60 s timeout, or on `cancel`. `release` cancels any running job and closes the
 * single-thread dispatcher.
 */
package com.oplus.tbluniformeditor.plugins.aigraffiti.function

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Process

import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.meowai.client.AIGraffitiClient
import com.oplus.aiunit.meowai.result.AIGraffitiResult
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.common.thread.PriorityThreadFactory
import com.oplus.tbluniformeditor.plugins.aigraffiti.utils.AIGraffitiUtils
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext

import java.util.concurrent.Executors

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.json.JSONObject

class AIGraffitiAlgoImpl(private val context: PluginContext) : IPluginFuncDelegate {
    companion object {
        private const val TAG = "AIGraffitiAlgoImpl"

        /**
         * Longest-side limit in pixels; larger inputs are scaled down so their longest side equals
         * this value before processing.
         */
        private const val DEFAULT_SIZE_LIMIT = 2048
        /**
         * Milliseconds `waitForTimeout` waits (60 s) before reporting code 7 and waking `execute`.
         */
        private const val EXECUTE_TIME_OUT = 60 * 1000L
        /**
         * Passed unchanged as the timeout argument of `processPhoto`.
         */
        private const val TIMEOUT = 60
    }

    /**
     * Monitor for `isEnded`: `execute` waits on it and `notifyEnd` sets the flag and wakes all
     * waiters under it.
     */
    private val lock = Object()

    /**
     * Parent of the worker and timeout coroutines; cancelling it stops whichever of the two has
     * not finished yet.
     */
    private var currentJob: Job? = null

    /**
     * Source size recorded by `sampleInputBitmap` and used by `sampleOutputBitmap` to restore the
     * output to the input's dimensions; `release` resets it to 1.
     */
    private var originWidth = 1
    private var originHeight = 1
    @Volatile
    private var hasInitialized = false
    private var aiGraffitiClient: AIGraffitiClient? = null
    /**
     * Set only by `processResult` on success and cleared by `setErrorResult`; `execute` returns
     * its value after being woken.
     */
    private var isSuccess = false
    private var isEnded = false

    /**
     * One background-priority thread created on first use, so client calls run one at a time
     * outside the IO pool; `release` closes it.
     */
    private val Dispatchers.algorithm: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor(PriorityThreadFactory("AIGraffitiAlgoImpl", Process.THREAD_PRIORITY_BACKGROUND))
            .asCoroutineDispatcher()
    }

    override fun getAlgoPluginName(): String {
        return context.meta.name
    }

    /**
     * Succeeds only if `AIGraffitiUtils` accepts the output arguments, then records the success
     * message.
     */
    override fun getOutputInfo(accessor: IPluginArgumentsAccessor): Boolean {
        LogUtil.d(TAG, "[getOutputInfo]")
        if (!AIGraffitiUtils.setOutputArguments(accessor)) {
            return false
        }
        accessor.setTemporaryArg("global_key_result_msg", "msg_success")
        return true
    }

    /**
     * A null accessor fails at once; otherwise it mirrors `getOutputInfo` for the input arguments.
     */
    override fun getInputInfo(accessor: IPluginArgumentsAccessor?): Boolean {
        LogUtil.d(TAG, "[getInputInfo]")
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null")
            return false
        }
        if (!AIGraffitiUtils.setInputArguments(accessor)) {
            return false
        }
        accessor.setTemporaryArg("global_key_result_msg", "msg_success")
        return true
    }

    override fun hasInitialized(): Boolean {
        LogUtil.d(TAG, "[hasInitialized] $hasInitialized")
        return hasInitialized
    }

    /**
     * Only raises the flag; the client itself is created afresh inside each `execute`.
     */
    override fun initialize(accessor: IPluginArgumentsAccessor?): Boolean {
        LogUtil.d(TAG, "initialize")
        hasInitialized = true
        return true
    }

    override fun release() {
        // Cancelling the job before closing the dispatcher stops work still queued on that thread.
        currentJob?.cancel()
        currentJob = null
        originWidth = 1
        originHeight = 1
        aiGraffitiClient = null
        Dispatchers.algorithm.close()
    }

    /**
     * Blocks the caller until `notifyEnd` runs; both flags are reset first so an earlier run's end
     * state does not return immediately.
     */
    override fun execute(accessor: IPluginArgumentsAccessor): Boolean {
        LogUtil.d(TAG, "[execute] start")
        isSuccess = false
        isEnded = false
        // The outer IO coroutine hosts two children: the un-awaited `async` worker and the timeout
        // wait, which run concurrently. Whichever calls `notifyEnd` first cancels `currentJob` and
        // with it the other.
        currentJob = GlobalScope.launch(Dispatchers.IO) {
            async(Dispatchers.algorithm) {
                try {
                val originBitmap = accessor.getArg<Bitmap>("origin_bitmap", null)
                // A missing mask makes the `!!` below throw, and the catch reports it as code 5.
                val maskBitmap = accessor.getArg<Bitmap>("mask_bitmap", null)
                LogUtil.d(TAG, "[execute] originBitmap:${originBitmap == null} maskBitmap:${maskBitmap == null}")
                if (originBitmap == null) {
                    LogUtil.d(TAG, "[execute] origin bitmap is null")
                    setErrorResult(5, message = "origin bitmap is null", arguments = accessor)
                } else {
                    // Stored in the field so `cancel` can stop it while `processPhoto` is running.
                    aiGraffitiClient = AIGraffitiClient(context.context)
                    val sampledBitmap = sampleInputBitmap(originBitmap, maskBitmap!!)
                    val result =
                        aiGraffitiClient?.processPhoto(sampledBitmap.first, sampledBitmap.second, JSONObject().toString(), TIMEOUT, null)
                    // If a timeout or `cancel` has already ended the job, the late result is
                    // dropped so it cannot overwrite the error already written.
                    if (isActive) processResult(result, accessor)
                }
                } catch (e: Exception) {
                    LogUtil.e(TAG, "[execute] failure: ${e.message}")
                    if (isActive) setErrorResult(5, message = e.message, arguments = accessor)
                }
                if (isActive) notifyEnd()
            }
            waitForTimeout(arguments = accessor)
        }

        // The loop rechecks `isEnded`, so a `notifyEnd` that ran before the wait began, or a
        // spurious wakeup, cannot leave the caller stuck or released early.
        synchronized(lock) {
            while (!isEnded) {
                lock.wait()
            }
        }
        LogUtil.d(TAG, "[execute] completed isSuccess:$isSuccess")
        return isSuccess
    }

    /**
     * An empty JSON payload gives code 5; a converted code of 0 with both bitmaps present is the
     * only path that sets success.
     */
    private fun processResult(result: AIGraffitiResult?, arguments: IPluginArgumentsAccessor) {
        val resultJsonStr = result?.jsonStr
        when {
            resultJsonStr.isNullOrEmpty() -> {
                setErrorResult(5, message = "response data is empty", arguments = arguments)
                LogUtil.e(TAG, "[execute] failure, response data is invalidate !!!")
            }
            else -> {
                val jsonObject = JSONObject(resultJsonStr)
                val code = convertCode(jsonObject.optInt("code"), jsonObject.optInt("specificCode"))
                if (code == 0) {
                    // The result is drawn at (0,0) into this destination bitmap, so the output
                    // lands in place rather than as a new argument.
                    val paintBoard = AIGraffitiUtils.checkAndGetSourceFromPipeline(arguments)
                    val optimizedBitmap = result?.img
                    val dstBitmap = paintBoard?.dstBitmap
                    if (optimizedBitmap == null || dstBitmap == null) {
                        LogUtil.w(
                            TAG, "[execute] failure, optimizedBitmap:${optimizedBitmap == null}, dstBitmap:${dstBitmap == null}"
                        )
                        setErrorResult(5, jsonObject.optInt("refuseCode"), "bitmap is null", arguments)
                    } else {
                        // The output is scaled to `originWidth` × `originHeight`, the size
                        // captured from the input, not to the destination bitmap's size.
                        val sampledBitmap = sampleOutputBitmap(optimizedBitmap)
                        Canvas(dstBitmap).drawBitmap(sampledBitmap, 0f, 0f, null)
                        val errInfo = HashMap<String, Any>()
                        errInfo["code"] = 0
                        errInfo["photoUsed"] = jsonObject.optInt("photoUsed")
                        arguments.setImmediateArg("response_result", errInfo)
                        arguments.setTemporaryArg("global_key_result_code", 0)
                        isSuccess = true
                    }
                } else {
                    setErrorResult(code, jsonObject.optInt("refuseCode"), jsonObject.optString("message"), arguments)
                }
            }
        }
    }

    /**
     * Writes code, message (empty if null) and `refuseCode` as the immediate `response_result`,
     * mirrors the code as the temporary result code, and clears `isSuccess`.
     */
    private fun setErrorResult(
        code: Int = 0,
        refuseCode: Int = 0,
        message: String?,
        arguments: IPluginArgumentsAccessor
    ) {
        val errInfo = HashMap<String, Any?>()
        errInfo["code"] = code
        errInfo["message"] = message ?: ""
        errInfo["refuseCode"] = refuseCode
        arguments.setImmediateArg("response_result", errInfo)
        arguments.setTemporaryArg("global_key_result_code", code)
        isSuccess = false
        LogUtil.e(TAG, "[setErrorResult]")
    }

    /**
     * Maps AI unit error codes to this plugin's codes: none→0, timeout→7, no internet→6, no
     * need→9, and process failure passes `specificCode` through. For example, any other code such
     * as an unknown error gives 5.
     */
    private fun convertCode(aiUnitCode: Int, specificCode: Int): Int {
        LogUtil.d(TAG, "[convertCode] aiunitCode is $aiUnitCode, specificCode is $specificCode")
        return when (aiUnitCode) {
            ErrorCode.kErrorNone.value() -> {
                0
            }

            ErrorCode.kErrorTimeOut.value() -> {
                7
            }

            ErrorCode.kErrorNoInternet.value() -> {
                6
            }

            ErrorCode.kErrorNoNeed.value() -> {
                9
            }

            ErrorCode.kErrorProcessFail.value() -> {
                specificCode
            }

            else -> {
                5
            }
        }
    }

    private fun sampleInputBitmap(originBitmap: Bitmap, maskBitmap: Bitmap): Pair<Bitmap, Bitmap> {
        val originWidth = originBitmap.width
        val originHeight = originBitmap.height
        val maxSize = max(originWidth, originHeight)
        this.originWidth = originWidth
        this.originHeight = originHeight
        return if (maxSize <= DEFAULT_SIZE_LIMIT) {
            Pair(originBitmap, maskBitmap)
        } else {
            // Example: 4000×3000 gives maxSize 4000 and scale 1.953125, so the images become
            // 2048×1536. Both bitmaps use the same target size so the mask stays aligned with the
            // photo.
            val scale = maxSize.toFloat() / DEFAULT_SIZE_LIMIT
            val afterSampleWidth = originWidth / scale
            val afterSampleHeight = originHeight / scale
            LogUtil.d(
                TAG,
                "[sampleInputBitmap] originSize: [$originWidth, $originHeight] afterSampleSize: [$afterSampleWidth, $afterSampleHeight] scale: $scale"
            )
            Pair(
                Bitmap.createScaledBitmap(originBitmap, afterSampleWidth.toInt(), afterSampleHeight.toInt(), true),
                Bitmap.createScaledBitmap(maskBitmap, afterSampleWidth.toInt(), afterSampleHeight.toInt(), true)
            )
        }
    }

    private fun sampleOutputBitmap(optimizedBitmap: Bitmap): Bitmap {
        return Bitmap.createScaledBitmap(optimizedBitmap, originWidth, originHeight, true)
    }

    /**
     * `delay` is cancellable, so when the worker's `notifyEnd` cancels the job first, this throws
     * `CancellationException` and no timeout error is written.
     */
    private suspend fun CoroutineScope.waitForTimeout(arguments: IPluginArgumentsAccessor) {
        delay(EXECUTE_TIME_OUT)
        setErrorResult(7, message = "Timeout", arguments = arguments)
        notifyEnd()
    }

    /**
     * Setting the flag under the lock before `notifyAll` keeps the wakeup from being lost.
     * Cancelling `currentJob` afterward stops the coroutine that has not yet finished.
     */
    private fun notifyEnd() {
        synchronized(lock) {
            isEnded = true
            lock.notifyAll()
        }
        currentJob?.cancel()
        currentJob = null
    }

    /**
     * Records code 9, asks the client to stop, and wakes `execute`. The job's cancellation then
     * makes the worker's `isActive` checks drop any later result.
     */
    override fun cancel(accessor: IPluginArgumentsAccessor): Boolean {
        setErrorResult(code = 9, message = "cancel", arguments = accessor)
        aiGraffitiClient?.stop()
        notifyEnd()
        return true
    }
}
