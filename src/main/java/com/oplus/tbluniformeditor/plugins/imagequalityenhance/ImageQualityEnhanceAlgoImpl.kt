/*
 * Runs an image enhancement step for a plugin pipeline. execute reads an input bitmap and camera
 * parameters from the accessor and checks the command. It then starts a lazy coroutine in which
 * the EnhanceClient call, on its own single-thread dispatcher, races a 30-second timer, while the
 * calling thread waits on a lock. Whichever branch ends first calls notifyEnd, which cancels the
 * job and wakes the caller, and setResult ignores any branch whose scope is no longer active. On
 * success the enhanced bitmap is scaled onto the pipeline's output bitmap; cancel ends a run and
 * wakes the caller the same way.
 */
package com.oplus.tbluniformeditor.plugins.imagequalityenhance

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.common.thread.PriorityThreadFactory
import com.oplus.tbluniformeditor.plugins.imagequalityenhance.client.EnhanceClient
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ImageQualityEnhanceAlgoImpl(private val context: PluginContext) : IPluginFuncDelegate {

    /**
     * Monitor that guards finished and currentJob; execute waits on it and notifyEnd notifies it.
     */
    private val lock = Object()
    /**
     * Set by execute just before the job starts and cleared by notifyEnd; cancelling when it is
     * null does nothing.
     */
    private var currentJob: Job? = null
    /**
     * Loop condition for the wait in execute, reset to false at the start of every run; if
     * notifyEnd runs while no execute is waiting, the next execute clears it again.
     */
    private var finished = false
    /**
     * Read again on every execute and passed to each dumpBitmapIfNeed call.
     */
    private var debugSwitch = false

    /**
     * Created on first use, which can be execute, cancel, the timeout or release.
     */
    private val enhanceClient: EnhanceClient by lazy {
        EnhanceClient(context.context)
    }

    /**
     * One max-priority thread, so enhance calls from overlapping executes run one after another;
     * release closes it.
     */
    private val algorithm: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor(
            PriorityThreadFactory(
                TAG,
                Thread.MAX_PRIORITY
            )
        ).asCoroutineDispatcher()
    }

    /**
     * Returns false when either bitmap is missing, which setResult turns into code 301.
     */
    private fun drawResult(
        source: Bitmap?,
        target: Bitmap?,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        if (source == null) {
            return false
        }

        if (target == null) {
            return false
        }

        // The size comes from the accessor's int value for each key with argument 0 and falls back
        // to the source size when that is null. For example, a 4000x3000 source with stored values
        // 2000 and 1500 is scaled to half size in the top-left of the target.
        val width = accessor.getIntArrayArg("global_key_output_source_map_width", 0) ?: source.width
        val height = accessor.getIntArrayArg("global_key_output_source_map_height", 0) ?: source.height

        val start = System.currentTimeMillis()
        // The canvas draws straight into the pipeline's output bitmap, so that bitmap must be
        // mutable.
        val canvas = Canvas(target)
        val paint = Paint(
            Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG
        )

        // The whole source is mapped onto the destination rectangle, so a different aspect ratio
        // stretches the image; the filter flag smooths the scaling.
        val sRc = Rect(0, 0, source.width, source.height)
        val dstRc = Rect(0, 0, width, height)
        canvas.drawBitmap(source, sRc, dstRc, paint)

        val end = System.currentTimeMillis()

        LogUtil.d(
            TAG,
            "[drawResult] source size: ${source.width} x ${source.height} , " +
                    "target size: ${target.width} x ${target.height} final output size: " +
                    "$width x $height.  cost time ${end - start}"
        )

        return true
    }

    /**
     * Runs on the algorithm thread and hands the client's result to setResult; a null result
     * becomes code -1, which ends as 301.
     */
    private fun executeEnhance(
        parentJob: CoroutineScope,
        bitmap: Bitmap,
        focalLen: Double,
        focalLen35MM: Double,
        digitalZoomRatio: Double,
        isRecommend: Boolean,
        id: String,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        LogUtil.d(TAG, "[executeEnhance] input size: ${bitmap.width}x${bitmap.height}")
        // This is not a suspend call, so cancelling the coroutine does not stop it; if the job was
        // cancelled in the meantime, setResult drops the late result.
        val result = enhanceClient.process(
            bitmap,
            focalLen,
            focalLen35MM,
            digitalZoomRatio,
            isRecommend,
            id
        )

        return if (result != null) {
            // The string template turns a null message into the text "null".
            val msg = "${result.msg}"
            setResult(
                spec = parentJob,
                accessor = accessor,
                bitmap = result.outBitmap,
                code = result.code,
                specificCode = result.specificCode,
                msg = msg
            )
        } else {
            setResult(
                spec = parentJob,
                accessor = accessor,
                bitmap = null,
                code = -1,
                specificCode = -1,
                msg = ""
            )
        }
    }

    /**
     * Only code 0 counts as success.
     */
    private val Int.isSuccess: Boolean get() = this == CODE_SUCCESS


    override fun getAlgoPluginName(): String {
        return context.meta.name
    }

    /**
     * Blocks the calling thread until the enhance branch, the timeout or cancel calls notifyEnd.
     * On timeout or cancel, result is still false when it is returned.
     */
    override fun execute(accessor: IPluginArgumentsAccessor): Boolean {
        debugSwitch = accessor.getArg("image_quality_enhance_debug", false)
        val command = accessor.getArg<String>("global_key_execute_command", null)
        LogUtil.d(TAG, "[execute] start, command is $command")
        // A missing input bitmap returns false with only a message and no result code.
        val bitmap = accessor.getArrayArg<Bitmap>("global_key_input_source_map")
        if (bitmap == null) {
            accessor.setTemporaryArg(
                "global_key_result_msg",
                "params error"
            )
            LogUtil.e(TAG, "[execute] can't find bitmap from accessor")
            return false
        }
        EnhanceClient.dumpBitmapIfNeed(debugSwitch, bitmap, "${System.currentTimeMillis()}-image")

        // Missing camera values default to 0.0, and the floats are widened to Double for the
        // client.
        val focalLen = accessor.getArg("image_quality_enhance_key_focal_len", 0.0f).toDouble()
        val focalLen35MM = accessor.getArg("image_quality_enhance_key_focal_len_35MM", 0.0f).toDouble()
        val digitalZoomRatio = accessor.getArg("image_quality_enhance_key_digital_zoom_ratio", 0.0f).toDouble()
        val isRecommend = accessor.getArg("image_quality_enhance_key_is_recommend", false)
        val id = accessor.getArg<String>("image_quality_enhance_key_id", null)
        LogUtil.d(
            TAG,
            "[execute] focalLen: $focalLen, focalLen35MM: $focalLen35MM, digitalZoomRatio: $digitalZoomRatio"
        )

        // The command is checked only after the arguments are read; any command other than the
        // enhance command gets code 300.
        if (!isCommandValid(accessor)) {
            LogUtil.e(TAG, "[execute] command is invalid")
            accessor.setTemporaryArg("global_key_result_code", 300)
            return false
        }

        // Written on the algorithm thread before notifyEnd takes the lock, and read after the
        // wait, so the lock hand-off makes the write visible here.
        var result = false

        // The job is lazy so it can be stored in currentJob and started inside the synchronized
        // block; notifyEnd cannot take the lock until wait releases it, so a fast finish cannot be
        // missed.
        val job = GlobalScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
            // The enhance work runs on the algorithm thread, while this launch body goes on to the
            // timer on the IO dispatcher, so the two run at the same time.
            async(algorithm) {
                result = when (command) {
                    "image_quality_enhance_plugin_cmd_enhance" -> executeEnhance(
                        this,
                        bitmap,
                        focalLen,
                        focalLen35MM,
                        digitalZoomRatio,
                        isRecommend,
                        id,
                        accessor
                    )

                    else -> false
                }

                // If the timeout or cancel has already ended this run, the enhance branch does not
                // notify a second time.
                if (this.isActive) {
                    notifyEnd()
                }
            }

            // notifyEnd's job.cancel also cancels this delay, so the timer stops once the enhance
            // branch has finished.
            waitForTimeout(this, accessor)
        }

        // Blocks until the enhance task or the timeout calls notifyEnd()
        synchronized(lock) {
            finished = false
            currentJob = job
            job.start()
            // Looping on the flag guards against spurious wakeups.
            while (!finished) {
                lock.wait()
            }
        }

        return result
    }

    private fun isCommandValid(accessor: IPluginArgumentsAccessor?): Boolean {
        if (accessor == null) {
            LogUtil.e(TAG, "[isCommandValid] argumentsAccessor is null")
            return false
        }
        val command = accessor.getArg<String>("global_key_execute_command", null)
        LogUtil.d(TAG, "[isCommandValid] command:$command")
        // Only the enhance command is accepted; a missing command fails.
        return command == "image_quality_enhance_plugin_cmd_enhance"
    }

    /**
     * Cancels the running job, then wakes the thread blocked in execute. This stops the
     * timer or the enhance branch, whichever is still pending.
     */
    private fun notifyEnd() {
        synchronized(lock) {
            currentJob?.cancel()
            currentJob = null
            finished = true
            lock.notifyAll()
        }
    }

    /**
     * Publishes the response map first. The result code is 0 only when code is 0 and drawing
     * succeeds, otherwise 301; for example, code 0 with no output bitmap still gives 301 and
     * returns false.
     */
    private fun setResult(
        spec: CoroutineScope,
        accessor: IPluginArgumentsAccessor,
        bitmap: Bitmap?,
        code: Int,
        specificCode: Int,
        msg: String = "",
        map: Map<String, Any> = emptyMap(),
    ): Boolean {
        // A cancelled or finished scope writes nothing to the accessor.
        if (!spec.isActive) {
            LogUtil.d(TAG, "[setResult] request is inactive, ignore this result")
            return false
        }

        val immediateMap = mutableMapOf<String, Any?>(
            "image_quality_enhance_response_code" to code,
            "image_quality_enhance_response_specify_code" to specificCode,
            "image_quality_enhance_response_msg" to msg
        )
        // Entries in map replace the standard keys when they share a name; callers here use the
        // empty default.
        immediateMap.putAll(map)

        accessor.setImmediateArg("image_quality_enhance_response_result", immediateMap)
        LogUtil.d(
            TAG, "[setResult] image: $bitmap, $code, $specificCode, $map"
        )

        val outputBitmap = accessor.getArrayArg<Bitmap>("global_key_output_source_map")

        val resultCode: Int = if (code.isSuccess && drawResult(bitmap, outputBitmap, accessor)) {
            0
        } else {
            301
        }

        EnhanceClient.dumpBitmapIfNeed(
            debugSwitch,
            outputBitmap,
            "${System.currentTimeMillis()}-outputBitmap"
        )

        accessor.setTemporaryArg("global_key_result_code", resultCode)
        return resultCode == 0
    }

    /**
     * The timeout always passes a null bitmap, so the run ends with code 301.
     */
    private suspend fun waitForTimeout(
        parentJob: CoroutineScope,
        accessor: IPluginArgumentsAccessor
    ) {
        delay(EXECUTE_TIME_OUT)

        setResult(
            spec = parentJob,
            accessor = accessor,
            bitmap = null,
            code = ErrorCode.kErrorTimeOut.value(),
            specificCode = 0
        )

        // The job is cancelled before the client is stopped, so a result the client returns late
        // fails the activity check in setResult.
        notifyEnd()
        enhanceClient.stopProcess()
    }

    /**
     * Meant to be called from another thread while execute is blocked; it sets code 302 and wakes
     * that thread.
     */
    override fun cancel(accessor: IPluginArgumentsAccessor): Boolean {
        val command = accessor.getArg<String>("global_key_execute_command", null)
        LogUtil.d(TAG, "[cancel] cancel command is $command")
        return when (command) {
            "image_quality_enhance_plugin_cmd_enhance" -> {
                enhanceClient.stopProcess()
                accessor.setTemporaryArg(
                    "global_key_result_code",
                    302
                )

                accessor.setTemporaryArg(
                    "global_key_result_msg",
                    "result cancel"
                )
                notifyEnd()

                true
            }

            else -> {
                accessor.setTemporaryArg(
                    "global_key_result_code",
                    300
                )
                accessor.setTemporaryArg(
                    "global_key_result_msg",
                    "unknown command"
                )
                false
            }
        }
    }

    /**
     * Rejects unknown commands with code 300; when the output bitmap check fails, only a message
     * is set.
     */
    override fun getOutputInfo(accessor: IPluginArgumentsAccessor): Boolean {
        if (!isCommandValid(accessor)) {
            LogUtil.e(TAG, "[getInputInfo] command is invalid")
            accessor.setTemporaryArg("global_key_result_code", 300)
            return false
        }

        if (!accessor.requireSingleBitmapOutput()) {
            LogUtil.e(TAG, "[getOutputInfo] argument from pipeline is invalidate")
            accessor.setTemporaryArg(
                "global_key_result_msg",
                "params error"
            )

            return false
        }

        accessor.setTemporaryArg("global_key_result_msg", "msg_success")
        return true
    }

    /**
     * Same checks as getOutputInfo, but for the single input bitmap, and it also accepts a null
     * accessor.
     */
    override fun getInputInfo(accessor: IPluginArgumentsAccessor?): Boolean {
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] error, accessor is null")
            return false
        }

        LogUtil.d(TAG, "[getInputInfo] in image_quality_enhance_plugin")
        if (!isCommandValid(accessor)) {
            LogUtil.e(TAG, "[getInputInfo] command is invalid")
            accessor.setTemporaryArg("global_key_result_code", 300)
            return false
        }

        if (!accessor.requireSingleBitmapInput()) {
            LogUtil.e(TAG, "[getInputInfo] requireSingleBitmapInput fail")
            accessor.setTemporaryArg(
                "global_key_result_msg",
                "params error"
            )
            return false
        }

        accessor.setTemporaryArg("global_key_result_msg", "msg_success")
        return true
    }

    /**
     * Closing the dispatcher shuts down its thread, so this should be the last call.
     */
    override fun release() {
        enhanceClient.release()
        algorithm.close()
    }

    override fun initialize(accessor: IPluginArgumentsAccessor?): Boolean {
        return true
    }

    override fun hasInitialized(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "ImageQualityEnhanceAlgoImpl"

        /**
         * 30 000 ms.
         */
        private const val EXECUTE_TIME_OUT: Long = 30 * 1000L

        private const val CODE_SUCCESS = 0
    }
}
