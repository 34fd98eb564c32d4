/*
 * Runs a model install step in a Bundle interceptor chain: it shows a loading dialog, then waits
 * for the download observer's install callback to settle the chain. After a successful install the
 * model is loaded dynamically, and the chain proceeds only when the first value of that result is
 * true. Every other outcome hides the dialog, posts a failure toast and fails the chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.photoeditor.R

/**
 * 模型安装拦截器,弹出动态安装UI交互并监听安装结果的情况下,最终走下一拦截器处理,或者直接终止流程
 */
class ModelInstallInterceptor(
    private val remoteModelLoader: IRemoteModelLoader,
    private val downloadObserver: DownloadObserver,
    private val postNotificationAction: (NotificationAction) -> Unit
) : IInterceptor<Bundle, Unit> {
    /**
     * intercept returns as soon as the listener is registered, so proceed or fail is only called
     * later, from one of the install callbacks.
     */
    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        showInstallDialog(true, false)
        downloadObserver.setInstallListener(object : DownloadObserver.InstallListener {
            override fun onInstallSuccess() {
                if (remoteModelLoader.loadDynamically().first) {
                    showInstallDialog(false, true)
                    chain.proceed(chain.param)
                } else {
                    showInstallDialog(false, false)
                    chain.fail(chain.param)
                }
            }

            override fun onInstallFail() {
                showInstallDialog(false, false)
                chain.fail(chain.param)
            }
        })
    }

    /**
     * showInstallDialog
     *
     * 展示安装模型弹窗以及安装失败提示
     *
     * @param needShow 是否需要显示弹框
     * @param isSuccess 是否成功
     */
    private fun showInstallDialog(needShow: Boolean, isSuccess: Boolean) {
        val action = NotificationAction.LoadingDialogAction(
            titleResId = R.string.picture3d_ai_filter_dialog_install_title,
            isShowing = needShow
        )
        postNotificationAction.invoke(action)
        // The toast is posted only when hiding after a failure; showing (true, false) and hiding
        // after success (false, true) post just the dialog action.
        if (!needShow && !isSuccess) {
            val toastAction = NotificationAction.ToastAction(R.string.picture3d_ai_filter_toast_install_fail)
            postNotificationAction.invoke(toastAction)
        }
    }

    override fun destroy() {
    }
}
