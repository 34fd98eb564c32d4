/*
 * Runs one AI sharpening request as a plugin function. execute reads the request arguments, builds
 * one of three engines chosen by the function type, and starts it on a dedicated thread while a
 * coroutine waits out a sixty-second limit. The calling thread blocks on lock until notifyEnd sets
 * isEnded. That happens when the engine callback reports success or failure, on timeout, on cancel
 * or on release. Results go back through the accessor as the aihd_response_result map plus a
 * global result code and message, and execute returns isSuccess.
 */
package com.oplus.tbluniformeditor.plugins.aihd.function

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.graphics.scale
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.common.thread.PriorityThreadFactory
import com.oplus.tbluniformeditor.plugins.aihd.engine.AiFaceHdV1Engine
import com.oplus.tbluniformeditor.plugins.aihd.engine.AihdV1Engine
import com.oplus.tbluniformeditor.plugins.aihd.engine.AihdV2Engine
import com.oplus.tbluniformeditor.plugins.aihd.engine.IAihdEngine
import com.oplus.tbluniformeditor.plugins.aihd.utils.AIhdUtils
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 自定义一个处理类
 */
class AihdAlgoImpl constructor(internal val context: PluginContext): IPluginFuncDelegate {


    companion object {
        private const val TAG = "AihdAlgoImpl"
        /**
         * Upper bound on one execute run; after this delay waitForTimeout writes error code 6 and
         * releases the waiting caller.
         */
        private const val EXECUTE_TIME_OUT = 60 * 1000L // 60s
    }

    /**
     * Engine for the current run, replaced on each execute; cancel and release null it, and
     * onProgressUpdate drops progress once it is null.
     */
    internal var aihdEngine: IAihdEngine? = null

    //用于存放当前正在执行的协程的 Job 取消超时协程
    private var currentJob: Job? = null

    /**
     * Monitor shared by execute, which waits on it, and notifyEnd, which sets isEnded and wakes
     * it.
     */
    private val lock = Object()

    /**
     * Set under lock by notifyEnd, so execute does not wait once the run has already ended.
     */
    private var isEnded = false

    /**
     * Value execute returns; it is reset to false at the start of each run and set true only by a
     * successful onCompleted.
     */
    internal var isSuccess = false

    /**
     * Created on first use as a single-thread executor with priority 10 from
     * PriorityThreadFactory, so engine work for every run is serialized on one thread; release
     * closes it.
     */
    private val algorithm: ExecutorCoroutineDispatcher by lazy {
        val factory = PriorityThreadFactory(TAG, 10)
        val executor = Executors.newSingleThreadExecutor(factory)
        executor.asCoroutineDispatcher()
    }

    /**
     * Returns the shared algorithm dispatcher whatever argument is passed.
     */
    private fun getAlgorithm(dispatchers: Dispatchers): ExecutorCoroutineDispatcher = algorithm

    /**
     * Setting isEnded inside the lock before notifyAll means an execute that has not yet started
     * waiting sees the flag and does not block. Cancelling currentJob stops the pending timeout
     * delay and the async engine block, since both are children of that job.
     */
    internal fun notifyEnd() {
        // 唤醒等待结果的 execute 并取消当前协程
        synchronized(lock) {
            isEnded = true
            lock.notifyAll()
        }
        currentJob?.cancel()
        currentJob = null
    }

    /**
     * 设置错误返回结果
     */
    internal fun setErrorResult(resultCode: Int = 0, refuseType: Int = 0,
                       msg: String?,accessor: IPluginArgumentsAccessor) {
        // Failure results go to two places: an immediate map with code, refuse type and message,
        // and the temporary global code and message; a null msg is stored as an empty string.
        accessor.setImmediateArg("aihd_response_result", hashMapOf<String, Any>().apply {
            this["aihd_result_code"] = resultCode
            this["aihd_refuse_type"] = refuseType
            this["aihd_result_msg"] = msg ?: ""
        })
        accessor.setTemporaryArg("global_key_result_code", resultCode)
        accessor.setTemporaryArg("global_key_result_msg", msg ?: "")
        isSuccess = false
    }

    /**
     * 等待超时
     */
    private suspend fun waitForTimeout(scope: CoroutineScope, accessor: IPluginArgumentsAccessor) {
        // If notifyEnd runs first, it cancels the job and this delay throws CancellationException,
        // so the timeout error is not written.
        delay(EXECUTE_TIME_OUT)
        setErrorResult(6, msg = "Timeout", accessor = accessor)
        notifyEnd()
    }

    override fun cancel(accessor: IPluginArgumentsAccessor): Boolean {
        LogUtil.d(TAG, "[cancel] ")
        // Writes code 9 before ending so execute returns false; the engine is stopped and dropped
        // before notifyEnd wakes the caller.
        setErrorResult(9, msg = "cancel", accessor = accessor)
        aihdEngine?.cancelProcess()
        aihdEngine = null
        notifyEnd()
        return true
    }

    /**
     * 执行
     */
    override fun execute(accessor: IPluginArgumentsAccessor): Boolean {
        LogUtil.d(TAG, "[execute] start")
        // Both flags are reset before launching so state left by a previous run cannot end this
        // one early.
        isSuccess = false
        synchronized(lock) {
            isEnded = false
        }
        // 在算法线程上异步处理 bitmap，同时等待超时
        currentJob = GlobalScope.launch(Dispatchers.IO){
            // The async block runs on the algorithm thread and is not awaited; the outer coroutine
            // moves straight on to the timeout wait, so only a callback, cancel, release or the
            // timeout ends the run.
            async(getAlgorithm(Dispatchers)) {
                val host = accessor.getArg<String>("host", "")
                // Missing arguments fall back to defaults, for example telephoto 1, width and
                // height 1, and a null img.
                val telephoto = accessor.getArg<Float>("telephoto", 1f)
                val img = accessor.getArg<Bitmap>("img", null)
                val upScale = accessor.getArg<Float>("up_scale", 1f)
                val width = accessor.getArg<Int>("width", 1)
                val height = accessor.getArg<Int>("height", 1)
                val productId = accessor.getArg<String>("product_id", "")
                val fromCamera = accessor.getArg<Boolean>("is_from_camera", false)
                val iso = accessor.getArg<String>("iso", "")
                val type = accessor.getArg<Int>("aihd_function_type", 0)

                val context = context.context
                // Function type 2 selects the face engine, 1 the V2 engine, and any other value,
                // including the default 0, the V1 engine; each gets a callback bound to this
                // accessor.
                aihdEngine = when (type) {
                    2 -> AiFaceHdV1Engine(
                        context,
                        host,
                        aihdResultCallback(accessor)
                    )

                    1 -> AihdV2Engine(
                        context,
                        host,
                        aihdResultCallback(accessor)
                    )

                    else -> {
                        // 默认调用V1版本超清
                        AihdV1Engine(context, host, aihdResultCallback(accessor))
                    }
                }
                LogUtil.d(TAG, "[execute] The type of ultra clear function is $type")

                // The upscale factor, width and height are passed together as one Triple.
                aihdEngine?.startOptimized(img, telephoto, Triple(upScale, width, height), fromCamera,
                    productId, iso)
            }
            waitForTimeout(this, accessor)
        }
        //待结果回复
        synchronized(lock){
            // The loop re-checks the flag after every wakeup, so execute blocks the calling thread
            // until isEnded is true.
            while (!isEnded) {
                lock.wait()
            }
        }
        LogUtil.d(TAG, "[execute] completed isSuccess:$isSuccess")
        return isSuccess
    }

    override fun getInputInfo(accessor: IPluginArgumentsAccessor?): Boolean {
        LogUtil.d(TAG, "[getInputInfo]")
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null")
            return false
        }
        // 1、设置传递参数
        if (!AIhdUtils.setInputArguments(accessor)) {
            return false
        }
        // Reached only when AIhdUtils accepted the input; a null accessor or failed setup returns
        // false without writing a message.
        accessor.setTemporaryArg("global_key_result_msg","msg_success")
        return true
    }

    override fun getOutputInfo(accessor: IPluginArgumentsAccessor): Boolean {
        LogUtil.d(TAG, "[getOutputInfo]")
        //设置传递出参数
        if (!AIhdUtils.requireSingleBitmapOutput(accessor)) return false
        accessor.setTemporaryArg("global_key_result_msg","msg_success")
        return true
    }

    override fun release() {
        LogUtil.d(TAG, "[release]")
        // Wakes any blocked execute and cancels pending work before the engine and its dispatcher
        // are closed.
        notifyEnd()
        aihdEngine?.close()
        aihdEngine = null
        algorithm.close()
    }

    override fun initialize(accessor: IPluginArgumentsAccessor?): Boolean {
        //这里表示为执行过程，也就是立即执行的功能实现，因此这里返回true即可，具体处理实现在execute方法里面
        return true
    }
    
    override fun getAlgoPluginName(): String {
        //算法插件名称
        return TAG
    }

    override fun hasInitialized(): Boolean {
        //不需要反复初始化具体实现在execute中调用
        return true
    }

    /**
     * 结果回调
     * @return AihdResultCallback
     */
    internal fun aihdResultCallback(accessor: IPluginArgumentsAccessor): AihdResultCallback {
        return object : AihdResultCallback {
            override fun onCompleted(optimizedBitmap: Bitmap?) {
                LogUtil.d(TAG, "[aihdResultCallback] onCompleted")
                // The output bitmap comes from the pipeline source, and the result is drawn into
                // it rather than returned.
                val source = AIhdUtils.checkAndGetSourceFromPipeline(accessor)
                val dstBitmap = source?.dstBitmap
                if (optimizedBitmap != null && dstBitmap != null) {
                    val canvas = Canvas(dstBitmap)
                    // Equal sizes are drawn as they are; otherwise the result is scaled to the
                    // destination first, so a 4000x3000 result going into a 2000x1500 destination
                    // is halved before drawing at the origin.
                    if (optimizedBitmap.width == dstBitmap.width && optimizedBitmap.height == dstBitmap.height) {
                        canvas.drawBitmap(optimizedBitmap, 0f, 0f, null)
                    } else {
                        LogUtil.d(TAG, "[aihdResultCallback] dstBitmap:[${dstBitmap.width},${dstBitmap.height}]," +
                                " optimizedBitmap:[${optimizedBitmap.width},${optimizedBitmap.height}]")
                        canvas.drawBitmap(optimizedBitmap.scale(dstBitmap.width, dstBitmap.height), 0f, 0f, null)
                    }
                    accessor.setImmediateArg("aihd_response_result", hashMapOf<String, Any>().apply {
                        this["aihd_result_code"] = 0
                    })
                    accessor.setTemporaryArg("global_key_result_code", 0)
                    // isSuccess is set before notifyEnd so the woken execute reads true.
                    isSuccess = true
                    notifyEnd()

                } else {
                    LogUtil.d(TAG, "[aihdResultCallback] onCompleted failure, optimizedBitmap:${optimizedBitmap == null}," +
                            " dstBitmap:${dstBitmap == null}")
                    // A missing result or destination bitmap is reported as code 4.
                    setErrorResult(4, msg = "bitmap is null", accessor = accessor)
                    notifyEnd()
                }
            }

            override fun onLoadFailed(
                code: Int,
                refuseType: Int,
                message: String?
            ) {
                LogUtil.d(TAG, "[aihdResultCallback] onLoadFailed，errorCode:${code} message:${message}")
                // The engine's failure code and refuse type are passed through unchanged.
                setErrorResult(code, refuseType, message, accessor = accessor)
                notifyEnd()
            }

            override fun onProgressUpdate(progress: Int) {
                LogUtil.d(TAG, "[aihdResultCallback] onProgressUpdate:$progress")
                if (aihdEngine == null) {
                    LogUtil.d(TAG, "[aihdResultCallback] engine is destroy, return")
                    return
                }
                accessor.setImmediateArg("aihd_progress", progress)
            }
        }
    }
}
