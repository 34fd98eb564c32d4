/*
 * Manages one downloadable model: it fetches remote model info, compares versions and starts or
 * cancels a background download through the app's download ability. `download` first fetches
 * remote info through a `RemoteModelInfoListener`, which stores that info in the shared config,
 * and then submits a loading template whose progress and result flow through
 * `internalModelLoadingListener` to the public `downloadListener`. `tryUpdate` is a background
 * path that checks local version, privacy consent, network, Wi-Fi and storage before calling
 * `download(false)`. The shared state is the task id, the fetch-in-progress flag and whether the
 * user started the current download.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload

import android.os.Bundle
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.atomic.AtomicBoolean

object OliveCoverProXDRModelDownloader {
    private const val TAG = "OliveCoverProXDRModelDownloader"
    /**
     * 48 * 1024 * 1024 = 50,331,648 bytes of free phone storage must be available before
     * `tryUpdate` proceeds.
     */
    private const val DOWNLOAD_LARGE_MODEL_THRESHOLD_SPACE = 48 * 1024 * 1024L

    /**
     * Created on the first `modelConfig()` call, and the same instance is read and written by
     * `RemoteModelInfoListener`, so remote info stored there is visible to `isUpgradable`.
     */
    private val modelConfigHolder = lazy { OliveCoverProXDRModelConfig() }
    fun modelConfig(): ModelConfig {
        return modelConfigHolder.value
    }

    /**
     * Holds the id of the last submitted task and is never cleared, so `isDownloading` and
     * `cancelDownload` always refer to the most recent task.
     */
    private var downloadTaskId: Int? = null
    /**
     * Covers the gap between starting a remote-info fetch and its callback, so overlapping
     * `download` calls cannot start a second fetch.
     */
    private val isFetchingRemoteInfo = AtomicBoolean(false)
    var downloadListener: AbsLoadingTemplate.LoadingListener? = null
    var interceptor: IInterceptor<Bundle, Unit>? = null

    /**
     * Volatile so that writes from listener callbacks and `cancelDownload` are seen by any thread
     * that reads `isDownloadingFromUserTriggered`.
     */
    @Volatile
    private var downloadFromUser = false

    val internalModelLoadingListener = object : CommonModelLoadingTemplate.ModelLoadingListener {
        override fun onSuccess() {
            GLog.d(TAG, 3) { "[onSuccess]" }
            // Cleared before forwarding, so the outer listener already sees
            // `isDownloadingFromUserTriggered` as false.
            downloadFromUser = false
            downloadListener?.onSuccess()
        }

        override fun onFailure(result: ProcessResult) {
            GLog.d(TAG, 3, { "[onFailure] result = $result" })
            downloadFromUser = false
            downloadListener?.onFailure(result)
        }

        // File-level events are only logged, and callers learn the outcome from `onSuccess` or
        // `onFailure`.
        override fun onFileDownloadSuccess() {
            GLog.d(TAG, 3) { "[onFileDownloadSuccess]" }
        }

        override fun onFileDownloadFailure(result: ProcessResult) {
            GLog.d(TAG, 3, { "[onFileDownloadFailure] result = $result" })
        }

        override fun onProgress(percentage: Int) {
            downloadListener?.onProgress(percentage)
        }
    }

    val isReady: Boolean
        get() = modelConfig().isModelReady

    val isDownloadingFromUserTriggered: Boolean
        get() = downloadFromUser && isDownloading

    /**
     * False when no task id has been recorded or when the application or its download ability is
     * unavailable.
     */
    val isDownloading: Boolean
        get() = downloadTaskId?.let { taskId ->
            (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IDownloadAbility::class.java)?.use {
                    it.isDownloading(taskId)
                }
        } ?: false

    val currentComponentPath: String
        get() = modelConfig().currentComponentPath

    fun localVersion(): Int {
        return modelConfig().currentVersion
    }

    private fun isUpgradable(): Boolean {
        GLog.d(TAG, "isUpgradable: localVersion = ${localVersion()} , " +
                "cloudVersion = ${modelConfig().remoteModelInfo?.version ?: -1}")
        // Missing remote info counts as version -1, so no local version of 0 or higher is ever
        // upgradable, whereas local 3 against remote 5 is upgradable.
        return localVersion() < (modelConfig().remoteModelInfo?.version ?: -1)
    }

    fun download(isFromUser: Boolean = true) {
        GLog.d(TAG, 3) { "[download] start. isFromUser = $isFromUser " }
        // Because of short-circuiting, the compare-and-set runs only when nothing is downloading,
        // so the flag is set only when this call really starts a fetch.
        if (isDownloading || !isFetchingRemoteInfo.compareAndSet(false, true)) {
            GLog.d(TAG, 3) { "[download] isDownloading = true. return " }
            return
        }
        downloadFromUser = isFromUser
        RemoteModelInfoManager.fetch(
            ContextGetter.context,
            RemoteModelInfoListener { isOk ->
                if (isOk) {
                    // When the cloud has no newer version, this is reported as success without
                    // downloading.
                    if (!isUpgradable()) {
                        GLog.d(TAG, 3) { "[download] isUpgradable = false" }
                        isFetchingRemoteInfo.set(false)
                        internalModelLoadingListener.onSuccess()
                        return@RemoteModelInfoListener
                    }
                    (ContextGetter.context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IDownloadAbility::class.java)?.use {
                            // If the download ability cannot be obtained, no task is started and
                            // no listener callback fires, although the fetch flag is still cleared
                            // below.
                            downloadTaskId = it.downloadFileAsync(
                                OliveCoverProXDRModelLoadingTemplate(ContextGetter.context, modelConfig()),
                                IDownloadAbility.Priority.FOREGROUND_MAX, true,
                                internalModelLoadingListener
                            )
                        }
                    isFetchingRemoteInfo.set(false)
                } else {
                    isFetchingRemoteInfo.set(false)
                    // The missing-info failure reaches listeners after a 500 ms delay posted
                    // through `MainSwitchHandler`.
                    MainSwitchHandler.getInstance().postDelayed({
                        internalModelLoadingListener.onFailure(ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO))
                    }, 500L)
                }
            },
            true,
            TAG
        )
    }

    fun cancelDownload() {
        GLog.d(TAG, "cancelDownload")
        downloadFromUser = false
        // Cancellation only takes effect if a task id was ever recorded, and the id itself stays
        // set.
        downloadTaskId?.let { taskId ->
            (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IDownloadAbility::class.java)?.use {
                    it.cancelDownload(taskId)
                }
        }
    }

    fun tryUpdate() {
        GLog.d(TAG, 3) { "[tryUpdate] start" }
        // Updating applies only to an installed model, so a local version of 0 or below stops
        // here.
        if (localVersion() <= 0) {
            GLog.d(TAG, 3) { "[update] isValidLocalVersion = false, return." }
            return
        }
        val authorized = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                it.isPrivacyAuthorized("authorize_request_server_update_and_download")
            } ?: true
        if (!authorized) {
            GLog.d(TAG, 3) { "[update] isAuthorized = false, return." }
            return
        }

        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.d(TAG, 3) { "[update] isUseOpenNetwork = false, return." }
            return
        }

        if (!NetworkMonitor.isWifiValidated()) {
            GLog.d(TAG, 3) { "[update] isWifiValidated = false, return." }
            return
        }

        if (!StorageLimitHelper.hasEnoughStorageSpace(
                OplusEnvironment.StorageType.PHONE_STORAGE,
                DOWNLOAD_LARGE_MODEL_THRESHOLD_SPACE
            )
        ) {
            GLog.d(TAG, 3) { "[update] hasEnoughStorageSpace = false, return." }
            return
        }
        // This fetch decides whether an update is worthwhile, and `download(false)` then fetches
        // again and marks the run as not user-triggered.
        RemoteModelInfoManager.fetch(
            ContextGetter.context,
            RemoteModelInfoListener { isOk ->
                if (!isOk) {
                    GLog.d(TAG, 3) { "[update] refreshVersionInfo fail, return." }
                    return@RemoteModelInfoListener
                }

                if (!isUpgradable()) {
                    GLog.d(TAG, 3) { "[update] isUpgradable = false, return." }
                    return@RemoteModelInfoListener
                }

                download(false)
            },
            true,
            TAG
        )
    }

    /**
     * Only the interceptor is released, and any running download is left untouched.
     */
    fun destroy() {
        interceptor?.destroy()
    }

}
