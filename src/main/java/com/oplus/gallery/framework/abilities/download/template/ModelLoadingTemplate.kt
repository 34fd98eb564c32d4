/*
 * Base loader that decides whether a model must be loaded and then carries out the load. load()
 * compares the remote and built-in versions to choose no load, a built-in load or a remote load. A
 * remote load runs the subclass's processors through a ProcessChain. When allowContinueAction is
 * given, a watchdog thread checks it every 10 s and cancels the load once it returns false.
 * Version state lives in the shared ModelConfig, and a successful remote load moves currentVersion
 * up to remoteVersion.
 */
package com.oplus.gallery.framework.abilities.download.template

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessChain
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.processor.Processor

abstract class ModelLoadingTemplate(
    val context: Context,
    val modelConfig: ModelConfig,
    internal val allowContinueAction: (() -> Boolean)? = null
) : AbsLoadingTemplate() {

    /**
     * Holds the chain of the latest remote load so that cancel() can stop it. It stays null until
     * the first remote load starts.
     */
    private var processChain: ProcessChain? = null

    /** True while a remote load runs; its watchdog thread quits once this is false. */
    @Volatile
    private var running = false

    abstract val modelName: String

    override val id: String
        get() = modelName

    open val modelDataRefreshFlagKey: String
        get() = modelConfig.modelDataRefreshFlagKey

    open var currentVersion: Int
        get() = modelConfig.currentVersion
        set(value) {
            modelConfig.currentVersion = value
        }

    /**
     * This is -1 when there is no remote info, and load() treats -1 as "no valid version".
     */
    open val remoteVersion: Int
        get() = modelConfig.remoteModelInfo?.version ?: -1

    // 内置模型版本号，模型需要考虑内置模型升级的话需要填写
    open val buildInVersion: Int = -1

    open fun isAcceptMobileData(): Boolean = modelConfig.isAcceptMobileData

    open fun isModelAllowDownload(): Boolean = modelConfig.isModelAllowDownload

    open fun isModelReady(): Boolean = modelConfig.isModelReady

    /**
     * 加载器取消
     */
    override fun cancel() {
        GLog.d(tag, "cancel")
        notifyCancel()
        // If no remote load has started, only the cancel notification goes out.
        processChain?.cancel()
    }

    /** 是否需要加载远端模型：远端版本号高于当前版本号，或模型未就绪 */
    open fun checkIfNeedLoadRemoteModel(): Boolean {
        modelConfig.remoteModelInfo ?: run {
            GLog.e(tag, "checkIfNeedLoadRemoteModel, return, remoteModelInfo=null")
            return false
        }
        // For example, current 3 and remote 5 gives true. Equal versions still trigger a download
        // when the model is not ready.
        val isRemoteVersionNew = currentVersion < remoteVersion
        val isModelReady = isModelReady()
        val needDownload = isRemoteVersionNew || !isModelReady
        GLog.d(tag) {
            "checkIfNeedLoadRemoteModel, needDownload=$needDownload" +
                    ", isRemoteVersionNew=$isRemoteVersionNew" +
                    ", isModelReady=$isModelReady" +
                    ", remoteVersion=$remoteVersion, currentVersion=$currentVersion"
        }
        return needDownload
    }

    /** 当前是否内置模型 */
    open fun checkIfNeedLoadBuildInModel(): Boolean = false


    /** 模型加载 */
    override fun load(): ProcessResult {
        // The start notification goes out even when downloading is not allowed.
        notifyStart()
        if (!isModelAllowDownload()) {
            GLog.d(tag, "load, isModelAllowDownload false, return")
            return ProcessResult(ProcessResultCode.NO_NEED_PROCESS)
        }
        // The quota entry is keyed by the tag and is removed again before the method returns.
        LongBgTaskQuotaManager.add(context, "${tag}.load")
        GLog.d(tag, "checkAndGetModelType, buildInVersion=$buildInVersion, remoteVersion=$remoteVersion")
        var loadModelType = LOAD_MODEL_TYPE_NONE
        // Remote -1 with built-in -1 gives no load. Remote 5 with built-in -1 goes remote only if
        // checkIfNeedLoadRemoteModel agrees. Remote -1 with built-in 2 goes built-in only if
        // checkIfNeedLoadBuildInModel returns true, which it does not by default.
        if (remoteVersion == -1 && buildInVersion == -1) {
            GLog.e(tag, "checkAndGetModelType, load none, both of remote and buildIn version invalid!")
        } else if (remoteVersion > buildInVersion) {
            if (checkIfNeedLoadRemoteModel()) {
                loadModelType = LOAD_MODEL_TYPE_REMOTE
            }
        } else if (checkIfNeedLoadBuildInModel()) {
            loadModelType = LOAD_MODEL_TYPE_BUILD_IN
        }
        GLog.d(tag, "load, loadModelType=$loadModelType")
        // Any exception from a loader is logged and turned into FAIL, so the quota removal below
        // still runs.
        val result = runCatching {
            return@runCatching when (loadModelType) {
                LOAD_MODEL_TYPE_BUILD_IN -> {
                    loadBuildInModel()
                }

                LOAD_MODEL_TYPE_REMOTE -> {
                    loadRemoteModel()
                }

                else -> {
                    ProcessResult(ProcessResultCode.NO_NEED_PROCESS)
                }
            }
        }.onFailure { throwable ->
            GLog.e(tag, "load, failed! error=$throwable")
        }.getOrDefault(ProcessResult(ProcessResultCode.FAIL))
        GLog.d(tag, "load, result=$result")
        LongBgTaskQuotaManager.remove(context, "${tag}.load")
        return result
    }

    // 默认直接返回成功
    open fun loadBuildInModel(): ProcessResult = ProcessResult(ProcessResultCode.SUCCESS)

    /**
     * 模型加载逻辑
     * @return 处理后的结果，是否成功
     */
    open fun loadRemoteModel(): ProcessResult {
        onRemoteModelLoadStart()
        // This is set before the watchdog is scheduled. The finally block clears it, and the
        // watchdog then quits at its next tick, up to 10 s later.
        running = true
        // 设置下载条件的检测
        allowContinueAction?.let {
            val thread = HandlerThread("download_check_condition_$modelName", CHECK_THREAD_PRIORITY)
            thread.start()
            // The callback has to send its next message through the handler that is built in this
            // same statement, so it reaches that handler through this var.
            var checkHandler: Handler? = null
            val handler = Handler(thread.looper) {
                // 定时检查是否允许继续加载，不允许时取消
                if (!running) {
                    thread.quitSafely()
                } else if (allowContinueAction.invoke()) {
                    checkHandler?.sendEmptyMessageDelayed(CHECK_ALLOW_CONTINUE_MSG, CHECK_ALLOW_CONTINUE_INTERVAL)
                } else {
                    GLog.d(tag, "checkAllowContinue, not allow continue, cancel")
                    // This runs on the watchdog thread. It cancels the chain while run() is still
                    // blocking on the loading thread.
                    cancel()
                    thread.quitSafely()
                }
                true
            }
            checkHandler = handler
            handler.sendEmptyMessageDelayed(CHECK_ALLOW_CONTINUE_MSG, CHECK_ALLOW_CONTINUE_INTERVAL)
        } ?: GLog.d(tag, "checkAllowContinue, allowContinueAction null, return")

        try {
            val processes = buildProcessors()
            processChain = ProcessChain(processes, modelName)
            // run() blocks the calling thread. If it throws, onRemoteModelLoadFinish is skipped
            // and the exception reaches load(), which turns it into FAIL.
            val result = processChain!!.run()

            onRemoteModelLoadFinish(result)
            return result
        } finally {
            running = false
        }
    }

    /** 模型加载结束后回调接口 */
    open fun onRemoteModelLoadFinish(processResult: ProcessResult) {
        if (processResult.isSuccess) {
            // 设置数据刷新标记
            if (currentVersion != -1 && modelDataRefreshFlagKey.isNotEmpty()) {
                GLog.d(tag, "onRemoteModelLoadFinish, set start refresh data flag")
                ComponentPrefUtils.setBooleanPref(context, modelDataRefreshFlagKey, false)
            }
            GLog.d(tag, "onRemoteModelLoadFinish, set currentVersion $remoteVersion")
            // After this, checkIfNeedLoadRemoteModel sees equal versions, so a later load
            // downloads again only if the model is not ready.
            currentVersion = remoteVersion
            onSuccess()
            notifySuccess()
        } else {
            onFailure(processResult)
            notifyFailure(processResult)
        }
    }

    /** 模型加载开始回调接口 */
    open fun onRemoteModelLoadStart() = Unit

    /**
     * This is called again on every remote load, so each ProcessChain gets its own list.
     */
    abstract fun buildProcessors(): ArrayList<Processor>

    override fun toString(): String = "$tag[$modelName]"

    companion object {
        private const val LOAD_MODEL_TYPE_NONE = 0
        private const val LOAD_MODEL_TYPE_BUILD_IN = 1
        private const val LOAD_MODEL_TYPE_REMOTE = 2

        private const val CHECK_THREAD_PRIORITY = 4
        private const val CHECK_ALLOW_CONTINUE_MSG = 1
        /**
         * The interval between watchdog checks, in milliseconds.
         */
        private const val CHECK_ALLOW_CONTINUE_INTERVAL = 10000L
    }
}
