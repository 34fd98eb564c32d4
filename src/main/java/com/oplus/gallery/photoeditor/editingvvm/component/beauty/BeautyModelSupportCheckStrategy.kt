/*
 * Runs a readiness check for the beauty model through an ordered chain of interceptors, going from
 * a ready check through privacy, network, storage, update and install prompts to foreground and
 * background download. Every interceptor receives the same Bundle. The chain's success callback
 * reads the "foreground_download" and "background_download" flags from that Bundle to decide
 * whether face detection runs and what is reported through function. Each call builds a
 * DownloadObserver that both download interceptors share, and both chain callbacks clear its
 * loadingListener.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.beauty

import android.content.Context
import android.os.Bundle

import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NotificationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.StorageDialogInterceptor
import com.oplus.gallery.business_lib.util.PluginDialogContentUtils
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.component.DownloadObserver
import com.oplus.gallery.photoeditor.editingvvm.component.IRemoteModelLoader
import com.oplus.gallery.photoeditor.editingvvm.component.ModelBackgroundDownloadInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadAndInstallInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelInstallConfirmInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelReadyInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelUpdateConfirmInterceptor

class BeautyModelSupportCheckStrategy(
    private val remoteModelLoader: IRemoteModelLoader,
    private val loadingListener: CommonModelLoadingTemplate.ModelLoadingListener? = null,
    private val onReady: (() -> Unit)? = null,
    private val detectFace: ((Boolean) -> Unit) -> Unit,
) : ComponentVM.ISupportCheckStrategy {

    companion object {
        /**
         * Equals 20 × 2^20 = 20,971,520. The same value goes to the storage check, the update and
         * install messages and the download interceptor, so they all quote one size.
         */
        const val SIZE = 20L shl 20
    }

    /**
     * Refilled from a string resource on every checkSupportability call before any interceptor is
     * built, because the confirm, update, install and download steps are all handed this name.
     */
    private var modelName: String? = null

    // 检查能力支持
    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit
    ) {
        // The observer is passed to both ModelDownloadAndInstallInterceptor and
        // ModelBackgroundDownloadInterceptor, so either download path reports to the one
        // loadingListener.
        val downloadObserver = DownloadObserver()
        downloadObserver.loadingListener = loadingListener
        // This must be the same instance given to proceed below, because the success callback
        // reads the download flags from it after the interceptors have run.
        val initData = Bundle()
        modelName = context.resources.getString(R.string.picture3d_aiidphoto_beauty)
        val confirmMessageId = remoteModelLoader.networkAuthorizationDialogMessageResId
        // The loader supplies the message resource id and modelName fills its format argument. The
        // text becomes the extra text of the network authorization dialog.
        val confirmMessage = context.resources.getString(confirmMessageId, modelName)
        val iInterceptors = mutableListOf<IInterceptor<Bundle, Unit>>().apply {
            // 拦截处理，如果模型已经准备好，不需要执行后面的拦截器。
            add(ModelReadyInterceptor(remoteModelLoader))
            // 拦截处理，触发权限弹窗
            add(
                PrivacyInterceptor(
                    context,
                    "authorize_request_server_update_and_download",
                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_server_update_and_download_statement,
                    postNotificationAction
                )
            )
            // 拦截处理，触发网络授权弹窗
            add(
                NetworkAuthorizationInterceptor(
                    updateUI = postNotificationAction,
                    extraText = confirmMessage,
                )
            )
            // 拦截处理，触发网络错误提示
            add(NetworkInterceptor(postNotificationAction))
            // 拦截处理，触发存储弹窗
            add(
                StorageDialogInterceptor(context, SIZE, updateUI = postNotificationAction)
            )
            //  拦截处理，触发更新拦截弹窗
            add(
                ModelUpdateConfirmInterceptor(
                    title = context.getString(
                        com.oplus.gallery.basebiz.R.string.base_plugin_updates_detected,
                        modelName
                    ),
                    message = PluginDialogContentUtils.getUpdateMessage(context, SIZE, modelName),
                    remoteModelLoader,
                    postNotificationAction
                )
            )
            // 拦截处理，触发安装/下载前弹窗
            add(
                ModelInstallConfirmInterceptor(
                    remoteModelLoader = remoteModelLoader,
                    postNotificationAction = postNotificationAction,
                    title = context.getString(
                        com.oplus.gallery.basebiz.R.string.base_plugin_install_title,
                        modelName
                    ),
                    description = PluginDialogContentUtils.getInstallMessage(context, SIZE, modelName),
                )
            )
            //  拦截处理，触发下载进度弹窗
            add(
                ModelDownloadAndInstallInterceptor(
                    context,
                    modelName,
                    SIZE,
                    remoteModelLoader,
                    downloadObserver, postNotificationAction = postNotificationAction
                )
            )
            //  拦截处理，触发通知
            add(NotificationInterceptor(context, postNotificationAction))
            //  拦截处理，触发后台下载
            add(ModelBackgroundDownloadInterceptor(context, modelName, remoteModelLoader, downloadObserver))
        }
        // The first lambda runs when the chain completes and the second when it ends in failure.
        // Both ignore their argument and use state captured from this call.
        val realInterceptorChain = RealInterceptorChain(iInterceptors, { _ ->
            if (initData.getBoolean("foreground_download", false)) {
                // In the foreground case, onReady fires once detection answers, whatever the
                // outcome. Function then gets the face result, and a no-face toast follows when it
                // is false.
                detectFace { success ->
                    onReady?.invoke()
                    if (success) {
                        function(true)
                    } else {
                        function(false)
                        postNotificationAction.invoke(
                            NotificationAction.ToastAction(
                                R.string.picture3d_editor_text_face_beauty_no_face_detected
                            )
                        )
                    }
                }
            } else if (initData.getBoolean("background_download", false)) {
                // In the background case, the feature is reported unavailable at once, and face
                // detection is still started with a callback that discards its result.
                function(false)
                detectFace {}
            } else {
                // If neither flag is present in initData, the feature is reported available and no
                // face detection is started.
                function(true)
            }
            downloadObserver.loadingListener = null
        }, { _ ->
            function(false)
            downloadObserver.loadingListener = null
        })
        // Starts the chain. The outcome arrives only through function, possibly after dialogs
        // posted through postNotificationAction.
        realInterceptorChain.proceed(initData)
    }

    // 释放
    override fun destroy() {
    }

}
