/*
 * Drives one AI model download through AIDownload and turns its DownloadListener callbacks into
 * ModelUpdateListener events and two optional callbacks. start stores the application context, the
 * update flag and the callbacks. It then builds a DownloadRequest from the subclass's scene name,
 * detect name and terms, and launches the download on AppScope. The updating flag turns true in
 * onPrepare or onStart and false on success, failure, cancel or removal;
 * removeDownloadRequestIfNeed uses it to decide whether there is a request to drop. Subclasses
 * supply the tag, names and terms, plus updateDownloadConfig, which runs with the stored context
 * after success or failure.
 */
package com.oplus.gallery.photoeditor.base.download

import android.content.Context
import com.oplus.aiunit.download.api.AIDownload
import com.oplus.aiunit.download.api.CustomTerms
import com.oplus.aiunit.download.api.DownloadRequest
import com.oplus.aiunit.download.core.DownloadInfo
import com.oplus.aiunit.download.core.DownloadListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.ModelUpdateListener
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.launch

/**
 * description: 模型下载更新器基类
 *
 */
abstract class BaseModelUpdater : DownloadListener {

    /**
     * Application context saved by start and cleared by removeDownloadRequestIfNeed. While it is
     * null, updateDownloadConfig is skipped.
     */
    private var context: Context? = null
    private var cancelCallback: ((CancelStage) -> Unit)? = null
    private var resultCallback: ((Int) -> Unit)? = null
    /**
     * Read only in onFail, to add the UPDATING cancel stage.
     */
    private var isUpdate = false
    private var updating = false
    var listener: ModelUpdateListener? = null
    val isUpdating: Boolean
        get() = updating

    companion object {
        // 正常业务返回
        const val ERROR_CODE_NONE = 0

        // 没走下载逻辑，返回
        const val ERROR_CODE_NO_NEED_DOWNLOAD = 1
    }

    abstract fun getTag(): String

    abstract fun buildSceneName(): String
    abstract fun buildDetectName(): String

    abstract fun buildCustomTerms(context: Context, isUpdate: Boolean): CustomTerms

    abstract fun updateDownloadConfig(context: Context)

    /**
     * A cancel coming from the download itself reports the DOWNLOADING stage.
     */
    override fun onCancel() {
        GLog.d(getTag(), "[onCancel],download is calling cancel")
        updating = false
        listener?.onDownloadCancel()
        cancelCallback?.invoke(CancelStage.DOWNLOADING)
    }

    override fun onFail(code: Int) {
        GLog.d(getTag(), "[onFail],code is $code")
        // The config is refreshed for every failure code, before the code is examined.
        context?.run { updateDownloadConfig(this) }
        updating = false
        // Each code reaches one branch. 116 skips the listener and reports
        // ERROR_CODE_NO_NEED_DOWNLOAD through resultCallback. 110 calls the no-argument
        // onDownloadFail, and any unlisted code is passed to onDownloadFail(code).
        when (code) {
            119, 120 -> {
                // 下载暂停，回退到未下载状态, 用户取消
                listener?.onDownloadCancel()
                cancelCallback?.invoke(CancelStage.NOT_DOWNLOAD)
            }

            110 -> {
                listener?.onDownloadFail()
            }

            123 -> {
                // 模型安装失败
                listener?.onInstallFail()
            }

            116 -> {
                // 不走下载逻辑，回调判断成功
                resultCallback?.invoke(ERROR_CODE_NO_NEED_DOWNLOAD)
            }

            else -> {
                listener?.onDownloadFail(code)
            }
        }

        // During an update, codes 119 and 120 invoke cancelCallback twice: first NOT_DOWNLOAD in
        // the branch above, then UPDATING here.
        if (isUpdate && (code == 119 || code == 120)) {
            cancelCallback?.invoke(CancelStage.UPDATING)
        }
    }

    override fun onInstall() {
        // 模型下载安装成功
        GLog.d(getTag(), "[onInstall]")
        listener?.onDownloadSuccess()
    }

    override fun onPrepare(fullSize: Long, downloadSize: Long) {
        // 模型下载初始化
        GLog.d(getTag(), "[onPrepare],download is calling, fullSize$fullSize")
        updating = true

        // Reports 0 of 1 as the starting progress, before onProgress supplies real byte counts.
        listener?.onDownloading(0, 1)
    }

    override fun onProgress(fullSize: Long, downloadSize: Long, offsetSize: Long) {
        // 模型下载进度回调
        listener?.onDownloading(downloadSize, fullSize)
    }

    override fun onQuery(info: DownloadInfo?) {
        // 查询到下载任务状态回调
        DownloadListener.DefaultImpls.onQuery(this, info)
    }

    override fun onStart(fullSize: Long, downloadSize: Long) {
        GLog.d(getTag(), "[onStart],download is calling start")
        updating = true
    }

    override fun onSuccess(fullSize: Long, downloadSize: Long, fromBreakpoint: Boolean) {
        // 模型下载安装完成
        GLog.d(
            getTag(),
            "[onSuccess] fullSize:$fullSize, downloadSize:$downloadSize, fromBreakpoint:$fromBreakpoint"
        )
        // Order on success: clear updating, refresh the config, notify the listener, then report
        // ERROR_CODE_NONE to resultCallback.
        updating = false
        context?.run { updateDownloadConfig(this) }
        listener?.onInstallSuccess()
        resultCallback?.invoke(ERROR_CODE_NONE)
    }

    /**
     * 移除请求
     */
    fun removeDownloadRequestIfNeed() {
        // Does nothing unless a download is in progress, so the stored callbacks survive when
        // idle.
        if (!updating) {
            return
        }

        // The callbacks are cleared before removal, so later download events no longer reach them
        // or updateDownloadConfig. The listener is not cleared and still gets events.
        context = null
        cancelCallback = null
        resultCallback = null
        updating = false
        AppScope.launch {
            AIDownload.removeOnly(buildSceneName())
        }
    }

    /**
     * 启动更新
     *
     * @param context 上下文
     * @param isUpdate 是否是更新
     */
    fun start(
        context: Context,
        isUpdate: Boolean = false,
        cancelCallback: ((CancelStage) -> Unit)? = null,
        resultCallback: ((Int) -> Unit)? = null,
    ) {
        GLog.d(getTag(), "[start] start download,isUpdate:$isUpdate")

        // Storing the application context keeps an Activity passed in from being held by this
        // object.
        this.context = context.applicationContext
        this.isUpdate = isUpdate
        this.cancelCallback = cancelCallback
        this.resultCallback = resultCallback

        // Turns on both the progress UI and progress callbacks, with this updater as the listener.
        val request = DownloadRequest().apply {
            setSceneName(buildSceneName())
            setDetectName(buildDetectName())
            setTerms(buildCustomTerms(context, isUpdate))
            setEnableProgressUI(true)
            setEnableProgressCallback(true)
            setDownloadListener(this@BaseModelUpdater)
        }

        // Runs asynchronously, so start returns before the download begins. updating stays false
        // until onPrepare or onStart, so a removeDownloadRequestIfNeed call in between does
        // nothing.
        AppScope.launch {
            AIDownload.start(context.applicationContext, request)
        }
    }
}
