/*
 * Wraps three image-repair clients (deblur, de-reflection and sharpen) behind the plugin delegate
 * interface, picking one by the "global_key_execute_command" argument. execute blocks the caller
 * on a lock while a coroutine runs the chosen client on a single-thread dispatcher and a 30 s
 * timer races it. Whichever ends first (the client finishing, the timeout, or cancel) calls
 * notifyEnd, which sets isEnded, wakes the waiting caller and cancels the job. setResult writes
 * the response map and result code into the accessor and paints the result bitmap onto the
 * pipeline's output bitmap. release closes the dispatcher, so it must come after the last execute.
 */
package com.oplus.tbluniformeditor.plugins.airepair

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.common.thread.PriorityThreadFactory
import com.oplus.tbluniformeditor.plugins.airepair.client.DeReflectionClient
import com.oplus.tbluniformeditor.plugins.airepair.client.DeblurClient
import com.oplus.tbluniformeditor.plugins.airepair.client.RMDeblurClient
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * AI修图算法实现类
 */
class AIRepairAlgoImpl(private val context: PluginContext): IPluginFuncDelegate {

    /**
     * EXECUTE_TIME_OUT is 30 * 1000 = 30000 ms, the delay waitForTimeout waits before it reports a
     * timeout.
     */
    companion object {
        private const val TAG = "AIRepairAlgoImpl"
        // 超时时间ms
        private const val EXECUTE_TIME_OUT = 30 * 1000L
    }

    /**
     * Set by execute to the running job and cleared by notifyEnd, so a later notifyEnd or cancel
     * only cancels the job still in flight.
     */
    private var currentJob: Job? = null
    /**
     * 锐化请求客户端
     */
    private val deblurClient by lazy { DeblurClient(context.context) }

    /**
     * 反光请求客户端
     */
    private val deRefreshClient by lazy { DeReflectionClient(context.context) }

    /**
     * RM锐化请求客户端
     */
    private val rmDeblurClient by lazy { RMDeblurClient(context.context) }

    /**
     * 算法请求资源锁
     */
    private val lock = Object()

    /**
     * 算法调用是否已结束，受lock保护
     */
    private var isEnded = false

    /**
     * 算法调用的消息队列——仅支持单线程执行
     */
    private val algorithm by lazy {
        // One worker thread at maximum priority, so client calls from overlapping execute requests
        // queue and never run in parallel.
        Executors.newSingleThreadExecutor(PriorityThreadFactory(TAG, Thread.MAX_PRIORITY))
            .asCoroutineDispatcher()
    }

    /**
     * Mutates originBmp in place by drawing the second bitmap over it at (0, 0), with filtering
     * and dithering; the caller passes the repaired result image here.
     */
    private fun drawResult(originBmp: Bitmap, maskBmp: Bitmap) {
        val canvas = Canvas(originBmp)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        canvas.drawBitmap(maskBmp, 0f, 0f, paint)
    }

    /**
     * The argument is unused; every call returns the same single-thread dispatcher.
     */
    private fun getAlgorithm(dispatchers: Dispatchers)= algorithm

    /**
     * 校验一下command是否合法
     */
    private fun isCommandValid(accessor: IPluginArgumentsAccessor?): Boolean {
        if (accessor == null) {
            LogUtil.e(TAG, "[isCommandValid] argumentsAccessor is null")
            return false
        }
        // Only the three listed commands pass, and a missing command reads as null, which falls to
        // false.
        return when(accessor.getArg<String>("global_key_execute_command", null)) {
            "cmd_sharpen", "cmd_dereflection", "cmd_deblur" -> true
            else -> false
        }
    }

    /**
     * 结束算法调用
     */
    internal fun notifyEnd() {
        // isEnded is set and the waiter is woken before the job is cancelled, so execute returns
        // even if cancelling the job takes time.
        synchronized(lock) {
            isEnded = true
            lock.notifyAll()
        }
        currentJob?.cancel()
        currentJob = null
    }

    /**
     * 设置返回结果，并将结果图绘制到输出图上
     */
    private fun setResult(
        scope: CoroutineScope,
        accessor: IPluginArgumentsAccessor,
        targetBmp: Bitmap?,
        code: Int,
        specificCode: Int,
        msg: String?,
        otherResultMap: Map<String, Any?> = emptyMap()
    ): Boolean {
        // Once notifyEnd has cancelled the job (after a timeout or cancel), a late client result
        // is dropped here instead of overwriting what was already reported.
        if (!scope.isActive) {
            LogUtil.d(TAG, "[setResult] request is inactive, ignore this result")
            return false
        }
        val resultMap = mutableMapOf<String, Any?>().apply {
            this["key_response_code"] = code
            this["key_response_specify_code"] = specificCode
            this["key_response_msg"] = msg
        }
        // Extra entries are added after the standard keys, so an entry with the same key replaces
        // the standard value.
        resultMap.putAll(otherResultMap)
        accessor.setImmediateArg(
            "key_response_result", resultMap
        )

        // A missing array, an empty array or a non-Bitmap first element all give null, and then no
        // drawing happens.
        val originBmp = runCatching {
            accessor.getArg<Array<Any?>>("global_key_output_source_map", null)?.get(0) as? Bitmap
        }.onFailure {
            LogUtil.e("PluginArgumentsAccessorExt", "[getArrayArg] error, key is global_key_output_source_map", it)
        }.getOrNull()

        if (targetBmp != null && originBmp != null) {
            drawResult(originBmp, targetBmp)
        }

        // A null target gives 301 and a false return even if the client's own code says success; a
        // non-null target gives 0 and true.
        val resolveCode = if (targetBmp == null) 301 else 0

        accessor.setTemporaryArg("global_key_result_code", resolveCode)
        return resolveCode == 0
    }

    /**
     * Runs alongside the algorithm in the launch scope. If the algorithm finishes first, notifyEnd
     * cancels this job and the delay throws, so this report is skipped.
     */
    private suspend fun waitForTimeout(scope: CoroutineScope, accessor: IPluginArgumentsAccessor) {
        // 等待超时时间
        delay(EXECUTE_TIME_OUT)
        // 超时后，没有结果则结束算法调用
        setResult(
            scope,
            accessor,
            null,
            ErrorCode.kErrorTimeOut.value(),
            0,
            null
        )
        // Wakes execute after the timeout result has been written. resultArray[0] stays false at
        // that point unless the client has already finished.
        notifyEnd()
    }

    /**
     * 算法执行入口
     */
    override fun execute(accessor: IPluginArgumentsAccessor): Boolean {
        val command = accessor.getArg<String>("global_key_execute_command", null)
        LogUtil.d(TAG, "[execute] start, command is $command")
        // Reads the first element of the input array; a read that fails is logged and treated the
        // same as a missing bitmap.
        val bitmap = runCatching {
            accessor.getArg<Array<Any?>>("global_key_input_source_map", null)?.get(0) as? Bitmap
        }.onFailure {
            LogUtil.e("PluginArgumentsAccessorExt", "[getArrayArg] error, key is global_key_input_source_map", it)
        }.getOrNull()
        if (bitmap == null) {
            accessor.setTemporaryArg("global_key_result_msg", "params error")
            LogUtil.e(TAG, "[execute] can't find bitmap from accessor")
            return false
        }

        if (!isCommandValid(accessor)) {
            LogUtil.e(TAG, "[execute] command is invalid")
            accessor.setTemporaryArg("global_key_result_code", 300)
            return false
        }

        // Single-element array so the coroutine can hand its boolean back to this blocking thread.
        val resultArray = Array(1) { false }

        // 创建任务
        synchronized(lock) { isEnded = false }
        // The launch runs on IO and starts the algorithm as a child on the single-thread
        // dispatcher, then waits for the timeout itself. This lets the two race without blocking
        // this thread.
        val job = GlobalScope.launch(Dispatchers.IO) {
            async(getAlgorithm(Dispatchers)) {
                resultArray[0] = when(command) {
                    "cmd_deblur" -> executeDeblur(this, bitmap, accessor)
                    "cmd_dereflection" -> executeDeReflection(this, bitmap, accessor)
                    "cmd_sharpen" -> executeSharpen(this, bitmap, accessor)
                    else -> false
                }
                // 任务完成后，通知结束
                if (isActive) {
                    // Skipped if the job was already cancelled by a timeout or cancel, whose own
                    // notifyEnd has already woken the caller.
                    notifyEnd()
                }
            }
            // 计算超时时间
            waitForTimeout(this@launch, accessor)
        }
        // Assigned after launch, so a notifyEnd that runs before this line cannot cancel this job.
        // The wait below still ends because isEnded is set.
        currentJob = job

        // Blocks the calling thread until notifyEnd flips isEnded. The loop guards against
        // spurious wakeups and against notifyEnd having already run.
        synchronized(lock) {
            while (!isEnded) {
                lock.wait()
            }
        }
        // Stops the timer or algorithm coroutine that is still pending when the wait ends.
        job.cancel()
        return resultArray[0]
    }

    /**
     * The scope is the algorithm's async scope, so setResult can tell whether this request was
     * cancelled while the client call ran.
     */
    internal fun executeDeReflection(
        scope: CoroutineScope,
        bitmap: Bitmap,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        // A null response is reported as code -1 with no image, which setResult turns into result
        // code 301.
        val resultData = deRefreshClient.deReflectionImage(bitmap)
        return if (resultData == null) {
            setResult(
                scope,
                accessor,
                null,
                -1,
                -1,
                "结果为null"
            )
        } else {
            // A null message becomes an empty string here. The mask bitmap is added to the
            // response map under its own key.
            setResult(
                scope,
                accessor,
                resultData.bitmap,
                resultData.code,
                resultData.specificCode,
                resultData.msg ?: "",
                mapOf(
                    "key_response_mask" to resultData.maskBitmap // 区域蒙版，仅在反光时才存在
                )
            )
        }
    }

    internal fun executeDeblur(
        scope: CoroutineScope,
        bitmap: Bitmap,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        // Same flow as de-reflection, except that the client's message is passed through even when
        // null and no extra entries are added.
        val resultData = deblurClient.deblurImage(bitmap)

        return if (resultData == null) {
            setResult(
                scope,
                accessor,
                null,
                -1,
                -1,
                "结果为null"
            )
        } else {
            setResult(
                scope,
                accessor,
                resultData.bitmap,
                resultData.code,
                resultData.specificCode,
                resultData.msg
            )
        }
    }

    internal fun executeSharpen(
        scope: CoroutineScope,
        bitmap: Bitmap,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        // Defaults to false when the argument is absent, and is passed straight to the client
        // call.
        val cloudEffective = accessor.getArg("key_is_cloud_type", false)
        val result = rmDeblurClient.doDeblur(bitmap, cloudEffective)
        return if (result == null) {
            setResult(scope, accessor, null, -1,
                -1, "结果为null")
        } else {
            setResult(scope, accessor, result.resultImage, result.code, result.specificCode,
                result.msg)
        }
    }

    override fun getAlgoPluginName(): String {
        return context.meta.name
    }

    /**
     * Rejects an invalid command with code 300 before it checks that the pipeline output is a
     * single bitmap.
     */
    override fun getOutputInfo(accessor: IPluginArgumentsAccessor): Boolean {
        if (!isCommandValid(accessor)) {
            LogUtil.e(TAG, "[getInputInfo] command is invalid")
            accessor.setTemporaryArg("global_key_result_code", 300)
            return false
        }
        if (!accessor.requireSingleBitmapOutput()) {
            LogUtil.e(TAG, "[getOutputInfo] argument from pipeline is invalidate")
            accessor.setTemporaryArg("global_key_result_msg", "params error")
            return false
        }
        accessor.setTemporaryArg("global_key_result_msg", "msg_success")
        return true
    }

    /**
     * Null accessor, invalid command (code 300) and a failed single-bitmap input check are
     * rejected in that order; only a full pass writes "msg_success".
     */
    override fun getInputInfo(accessor: IPluginArgumentsAccessor?): Boolean {
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] error, accessor is null")
            return false
        }
        LogUtil.d(TAG, "[getInputInfo] in ai_repair_plugin")
        if (!isCommandValid(accessor)) {
            LogUtil.e(TAG, "[getInputInfo] command is invalid")
            accessor.setTemporaryArg("global_key_result_code", 300)
            return false
        }
        if (!accessor.requireSingleBitmapInput()) {
            LogUtil.e(TAG, "[getInputInfo] requireSingleBitmapInput fail")
            accessor.setTemporaryArg("global_key_result_msg", "params error")
            return false
        }
        accessor.setTemporaryArg("global_key_result_msg", "msg_success")
        return true
    }

    /**
     * No setup is needed because each client is created lazily on first use.
     */
    override fun hasInitialized(): Boolean {
        return true
    }

    override fun initialize(accessor: IPluginArgumentsAccessor?): Boolean {
        return true
    }

    override fun cancel(accessor: IPluginArgumentsAccessor): Boolean {
        val command = accessor.getArg<String>("global_key_execute_command", null)
        LogUtil.d(TAG, "[cancel] cancel command is $command,  accessor:$accessor")
        // Stops only the client matching the command; an unknown command stops nothing.
        val result = when(command) {
            "cmd_deblur" -> {
                deblurClient.stop()
                true
            }
            "cmd_dereflection" -> {
                deRefreshClient.stop()
                true
            }
            "cmd_sharpen" -> {
                rmDeblurClient.stop()
                true
            }
            else -> {
                false
            }
        }

        if (result) {
            accessor.setTemporaryArg("global_key_result_code", 302)
            accessor.setTemporaryArg("global_key_result_msg", "result cancel")
            // Wakes a blocked execute. Its pending setResult calls then see an inactive scope and
            // do not overwrite the 302 code set here.
            notifyEnd()
        } else {
            accessor.setTemporaryArg("global_key_result_code", 300)
            accessor.setTemporaryArg("global_key_result_msg", "unknown command")
        }

        return result
    }

    /**
     * Accessing each lazy client forces it to be created if unused. Closing the dispatcher shuts
     * down its thread, so execute cannot run work afterwards.
     */
    override fun release() {
        deblurClient.release()
        deRefreshClient.release()
        rmDeblurClient.release()
        algorithm.close()
    }
}
