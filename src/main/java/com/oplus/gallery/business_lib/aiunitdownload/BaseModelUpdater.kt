/*
 * Drives one AI model download through AIDownload and turns its listener callbacks into
 * ModelUpdateListener events and a numeric result. A subclass supplies the scene name, detect
 * name, custom terms and a config refresh. start stores the application context, update flag and
 * callbacks, builds a DownloadRequest with this object as its listener, and launches
 * AIDownload.start in AppScope. onStart and onPrepare then mark the task as updating, onProgress
 * forwards byte counts, and onCancel, onFail and onSuccess clear the flag.
 * removeDownloadRequestIfNeed drops the stored state and removes the scene's request.
 */
package com.oplus.gallery.business_lib.aiunitdownload

import android.content.Context
import com.oplus.aiunit.download.api.AIDownload
import com.oplus.aiunit.download.api.CustomTerms
import com.oplus.aiunit.download.api.DownloadRequest
import com.oplus.aiunit.download.core.DownloadInfo
import com.oplus.aiunit.download.core.DownloadListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.launch

/**
 * 该类用作模型下载辅助类
 * @deprecated 此模型下载器已废弃，迁移到IAIUnitDownloadAbility
 *
 * @see com.oplus.gallery.business_lib.aiunitdownload.IAIUnitDownloadAbility
 * @see com.oplus.gallery.business_lib.aiunitdownload.AIUnitModelDownloadInterceptor
 */
@Deprecated(
    message = "此模型下载器已废弃，迁移到IAIUnitDownloadAbility",
    replaceWith =
    ReplaceWith(
        "IAIUnitDownloadAbility, AIUnitModelDownloadInterceptor"
    )
)
abstract class BaseModelUpdater : DownloadListener {
    protected abstract val tag: String
    protected abstract fun buildSceneName(): String
    protected abstract fun buildDetectName(): String
    protected abstract fun buildCustomTerms(context: Context, isUpdate: Boolean): CustomTerms
    protected abstract fun updateDownloadConfig(context: Context)

    companion object {
        const val ERROR_CODE_NONE = 0
        const val ERROR_CODE_NO_NEED_DOWNLOAD = 1
    }

    private var retryCallback: (() -> Unit)? = null
    private var resultCallback: ((Int) -> Unit)? = null
    private var appContext: Context? = null
    private var isUpdate: Boolean = false
    var listener: ModelUpdateListener? = null
    /**
     * Set only by the download callbacks, not by start, so it stays false until the library
     * reports onStart or onPrepare.
     */
    private var updating = false

    /**
     * 是否在执行升级任务中
     */
    val isUpdating: Boolean
        get() = updating

    /**
     * 可以主动调用，用于移除正在下载任务
     */
    fun removeDownloadRequestIfNeed() {
        // A call made after start but before onStart or onPrepare returns here and leaves the
        // request running.
        if (!isUpdating) return

        appContext = null
        retryCallback = null
        resultCallback = null
        updating = false

        AppScope.launch {
            AIDownload.removeOnly(buildSceneName())
        }
    }

    fun start(
        context: Context,
        isUpdate: Boolean = false,
        retryCallback: (() -> Unit)? = null,
        resultCallback: ((Int) -> Unit)? = null
    ) {
        GLog.d(tag, "[start] start download,isUpdate:$isUpdate")
        // Kept for updateDownloadConfig in onFail and onSuccess, and cleared again by
        // removeDownloadRequestIfNeed.
        appContext = context.applicationContext
        this.isUpdate = isUpdate
        this.retryCallback = retryCallback
        this.resultCallback = resultCallback

        val downloadRequest = DownloadRequest().apply {
            setSceneName(buildSceneName())
            setDetectName(buildDetectName())
            setTerms(buildCustomTerms(context, isUpdate))
            enableProgressUI = true
            enableProgressCallback = true
            setDownloadListener(this@BaseModelUpdater)
        }
        AppScope.launch {
            AIDownload.start(context.applicationContext, downloadRequest)
        }
    }

    override fun onStart(fullSize: Long, downloadSize: Long) {
        GLog.d(tag, "[onStart],download is calling start")
        updating = true
    }

    override fun onPrepare(fullSize: Long, downloadSize: Long) {
        GLog.d(tag, "[onPrepare],download is calling, fullSize$fullSize")
        updating = true
        // Reports 0 of 1 rather than 0 of fullSize, so the listener sees a non-zero total before
        // the first onProgress.
        listener?.onDownloading(0, 1)
    }

    override fun onProgress(fullSize: Long, downloadSize: Long, speed: Long) {
        listener?.onDownloading(downloadSize, fullSize)
    }

    override fun onQuery(downloadInfo: DownloadInfo?) {
        DownloadListener.DefaultImpls.onQuery(this, downloadInfo)
    }

    override fun onCancel() {
        GLog.d(tag, "[onCancel],download is calling cancel")
        updating = false
        listener?.onDownloadCancel()
    }

    override fun onFail(p0: Int) {
        GLog.d(tag, "[onFail],code is $p0")
        // The config is refreshed before any listener or callback runs, on every failure code.
        appContext?.let(::updateDownloadConfig)
        updating = false
        // Only code 116 reaches resultCallback, with ERROR_CODE_NO_NEED_DOWNLOAD. For example,
        // code 123 calls onInstallFail and 999 calls onDownloadFail(999), and neither invokes
        // resultCallback.
        when (p0) {
            116 -> {
                resultCallback?.invoke(ERROR_CODE_NO_NEED_DOWNLOAD)
            }

            119, 120 -> {
                listener?.onDownloadCancel()
            }

            123 -> {
                listener?.onInstallFail()
            }

            110 -> {
                listener?.onDownloadFail()
            }

            else -> {
                listener?.onDownloadFail(p0)
            }
        }
        // For an update start, codes 119 and 120 both report a cancel and then invoke
        // retryCallback, while a first-time download only reports the cancel.
        if (isUpdate && (p0 == 119 || p0 == 120)) {
            retryCallback?.invoke()
        }
    }

    override fun onSuccess(fullSize: Long, downloadSize: Long, cached: Boolean) {
        GLog.d(
            tag,
            "[onSuccess] fullSize:$fullSize, downloadSize:$downloadSize, fromBreakpoint:$cached"
        )
        // Success clears the flag and refreshes the config, then notifies the listener before
        // resultCallback receives ERROR_CODE_NONE.
        updating = false
        appContext?.let(::updateDownloadConfig)
        listener?.onInstallSuccess()
        resultCallback?.invoke(ERROR_CODE_NONE)
    }

    override fun onInstall() {
        GLog.d(tag, "[onInstall]")
        // onInstall is reported to the listener as onDownloadSuccess, while onSuccess is reported
        // as onInstallSuccess.
        listener?.onDownloadSuccess()
    }
}
