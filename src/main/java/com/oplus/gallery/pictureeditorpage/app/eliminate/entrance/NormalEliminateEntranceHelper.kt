/*
 * Runs the checks for the normal eliminate feature as an alert chain and turns the chain's outcome
 * into an EntranceListener call. checkNormalEliminateEntrance builds a fresh AlertChainManager
 * with nine interceptors. They all share one Bundle deliverer, one download observer and the
 * lazily created MagicEliminateSourceDownloader. The finish callback then receives an alert type,
 * consults the downloader, and calls onEnter, onRefuse or, at most once per helper, onRetryLoadSo.
 * After onEnter or onRefuse the helper destroys itself, tearing down the chain, the observer
 * registration and any open alert. The listener must be set before the check runs, since outcomes
 * sent to a null listener are dropped.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.os.Bundle
import android.util.Size

import com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
import com.oplus.gallery.business_lib.ui.dialog.authoring.MobileWarnDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.NoNetworkToastInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.DownloadObserver
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.EliminateModelDownloadDialogInterceptor
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.EliminateModelInstallDialogInterceptor
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.EliminateUpdateDialogInterceptor
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.IEliminateSourceDownloader
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.MagicEliminateSourceDownloader

/**
 * 消除入口检查.
 */
class NormalEliminateEntranceHelper(private val context: Context) {
    /**
     * Created on first access of sourceDownloader. The same instance is handed to the prepare,
     * update, download and install interceptors and is read by the finish callback.
     */
    private val sourceDownloaderLazy: Lazy<IEliminateSourceDownloader> = lazy {
        MagicEliminateSourceDownloader()
    }
    /**
     * One deliverer is reused by every chain this helper builds. The finish callback reads its
     * currentAlertType, and destroy dismisses its currentAlert and clears it.
     */
    private val alertDataDeliverer = AlertChainDataDeliverer(Bundle())
    private val downloadObserver: DownloadObserver = DownloadObserver()
    private var alertChainManager: AlertChainManager<Bundle>? = null
    /**
     * Makes finish ignore results that arrive after teardown, and makes destroy run only once.
     * Each new check resets it to false.
     */
    private var isDestroyed = false
    private var listener: EntranceListener? = null
    /**
     * Only ever set to true, never reset, so onRetryLoadSo fires at most once per helper instance.
     */
    private var isSoRetryRequested = false
    val sourceDownloader: IEliminateSourceDownloader
        get() = sourceDownloaderLazy.value

    /**
     * 检查消除入口，依次执行拦截器链.
     * @param imageSize 图片尺寸.
     */
    fun checkNormalEliminateEntrance(imageSize: Size) {
        // A new manager is built on every call and replaces the stored one. The nine interceptors
        // are added in this fixed order.
        val manager = AlertChainManager.create<Bundle>().apply {
            addInterceptor(ImageSizeToastInterceptor(context, imageSize)) // 图片尺寸弹窗拦截器
            addInterceptor(PrepareInterceptor(context, sourceDownloader)) // 消除已就绪拦截器.
            addInterceptor(PrivacyDialogInterceptor(// 隐私协议
                context,
                "authorize_request_server_update_and_download",
                R.string.authorizing_request_server_update_and_download_statement
            ))
            addInterceptor(NetworkEnableDialogInterceptor(context, com.oplus.gallery.photoeditor.R.string.picture3d_authorizing_request_network_eliminate_pen)) // 请求网络
            addInterceptor(NoNetworkToastInterceptor(context)) // 无网络
            addInterceptor(EliminateUpdateDialogInterceptor(context, sourceDownloader)) // 升级弹窗
            addInterceptor( // 移动网络提示弹窗.
                MobileWarnDialogInterceptor(
                    context,
                    com.oplus.gallery.photoeditor.R.string.picture3d_eliminate_pen_mobile_dialog_title,
                    com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_negative,
                    com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_positive
                )
            )
            // The lambda reruns this whole check with the same imageSize, which builds a new chain
            // and resets isDestroyed.
            addInterceptor(EliminateModelDownloadDialogInterceptor(context, sourceDownloader, downloadObserver) { checkNormalEliminateEntrance(imageSize) }) // 模型下载
            addInterceptor(EliminateModelInstallDialogInterceptor(context, sourceDownloader, downloadObserver)) // 模型安装
        }
        alertChainManager = manager
        manager.setFinishCallback(finishCallback)
        // Cleared before proceed so this chain's finish result is handled even if an earlier run
        // already destroyed the helper.
        isDestroyed = false
        manager.proceed(alertDataDeliverer)
    }

    /**
     * Maps the chain's final alert type to one listener call. Every branch except the retry path
     * ends in destroy.
     */
    private val finishCallback = object : IAlertChainFinishCallback {
        override fun finish(alertType: Int) {
            if (isDestroyed) {
                GLog.d(TAG, "[finish]:isDestoryed")
                return
            }
            GLog.d(TAG, "[finish]:alertType->$alertType")
            // 判断是否允许进入或第一次.so retry 要求进入
            when (alertType) {
                200 -> {
                    // Type 200 counts as entry when the last alert was the install dialog (7), or
                    // when the first value returned by loadDynamically() is true.
                    val isUpgradeModel = alertDataDeliverer.currentAlertType == MODEL_INSTALL_DIALOG_TYPE
                    GLog.d(TAG, "[finish]:alertType->${alertType},isUpgradeModel->$isUpgradeModel")
                    if (isUpgradeModel || sourceDownloader.loadDynamically().first) {
                        listener?.onEnter()
                    } else {
                        listener?.onRefuse()
                    }
                }
                0, 1, 2, 3, PREPARED_DIALOG_TYPE, MODEL_UPDATE_DIALOG_TYPE, MODEL_DOWNLOAD_DIALOG_TYPE -> {
                    val isSourceReady = sourceDownloader.isSourceReady()
                    // Only the prepared type (4, sent by PrepareInterceptor) asks loadDynamically
                    // for a retry.
                    val isRetry = alertType == PREPARED_DIALOG_TYPE
                    val pair = sourceDownloader.loadDynamically(isRetry)
                    val isDynamicSuccess = pair.first
                    val isFirst = pair.second
                    // Example: a first load (second value true) on a fresh helper calls
                    // onRetryLoadSo and returns without destroy. A later first load skips this
                    // branch, and entry then needs both isSourceReady and a true first value.
                    if (isFirst && !isSoRetryRequested) {
                        isSoRetryRequested = true
                        listener?.onRetryLoadSo()
                        return
                    } else {
                        if (isSourceReady && isDynamicSuccess) {
                            listener?.onEnter()
                        } else {
                            listener?.onRefuse()
                        }
                    }
                }
                else -> {
                    // Any other type, such as the size toast's 8, refuses entry.
                    listener?.onRefuse()
                }
            }
            // Reached only after onEnter or onRefuse, because the retry path returned above.
            destroy()
        }
    }

    fun destroy() {
        GLog.d(TAG, "[destroy]:isDestroyed->${isDestroyed}")
        // Once teardown has run, repeated calls do nothing.
        if (isDestroyed) {
            return
        }
        alertChainManager?.destroy()
        // Unregisters the shared observer that the download and install interceptors were given.
        sourceDownloader.removeDownloadObserver(downloadObserver)
        alertDataDeliverer.currentAlert?.dismiss()
        alertDataDeliverer.clear()
        isDestroyed = true
    }

    fun setNormalEliminateEntranceListener(listener: EntranceListener) {
        this.listener = listener
    }

    companion object {
        const val TAG = "NormalEliminateEntranceHelper"
        /**
         * Alert types reported through the finish callback. Type 4 comes from PrepareInterceptor,
         * and 7 marks the install dialog for the 200 case.
         */
        const val PREPARED_DIALOG_TYPE = 4
        const val MODEL_UPDATE_DIALOG_TYPE = 5
        const val MODEL_DOWNLOAD_DIALOG_TYPE = 6
        const val MODEL_INSTALL_DIALOG_TYPE = 7
        const val KEY_MODEL_DOWNLOAD_VERSION = "eliminate_pen_model_download_version"
    }
}
