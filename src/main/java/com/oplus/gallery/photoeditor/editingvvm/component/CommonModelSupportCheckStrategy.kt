/*
 * Checks that the AI model can be used by running an interceptor chain: the ready check, privacy
 * consent, network authorization, network, update prompt, mobile-data confirmation, download and
 * install. If the chain succeeds, `function(true)` is called. If it fails and an interceptor set
 * "switch_to_mobile" in the shared bundle, a shorter chain of only mobile-data confirmation,
 * download and install runs in its place; any other failure calls `function(false)`. The download
 * and install steps of both chains share one `DownloadObserver`. Only the chain started last is
 * kept, so `destroy` tears down whichever chain is running.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.uiflowinterceptor.MobileNetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.photoeditor.R

/**
 * 检测AI组件支持可用性策略
 */
internal class CommonModelSupportCheckStrategy(private val remoteModelLoader: IRemoteModelLoader) : ComponentVM.ISupportCheckStrategy {

    /**
     * Replaced each time `runInterceptorChain` runs, including downgrade runs, so it always points
     * at the chain that is active now.
     */
    private var interceptorChain: RealInterceptorChain? = null

    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit,
    ) {
        // One instance shared by the download and install interceptors of both the first chain and
        // the downgrade chain, so install can follow the download that happened before it.
        val downloadObserver = DownloadObserver()
        val mobileNetworkInterceptor1 = MobileNetworkInterceptor(
            remoteModelLoader.mobileNetworkDialogTitleResId,
            R.string.picture3d_ai_filter_mobile_dialog_positive,
            R.string.picture3d_ai_filter_mobile_dialog_negative,
            postNotificationAction,
        )
        val downloadInterceptor = ModelDownloadInterceptor(remoteModelLoader, downloadObserver, postNotificationAction)
        val installInterceptor = ModelInstallInterceptor(remoteModelLoader, downloadObserver, postNotificationAction)
        runInterceptorChain(
            listOf(
                CheckModelReadyInterceptor(remoteModelLoader),
                PrivacyInterceptor(
                    context,
                    "authorize_request_server_update_and_download",
                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_server_update_and_download_statement,
                    postNotificationAction,
                ),
                NetworkAuthorizationInterceptor(
                    remoteModelLoader.networkAuthorizationDialogMessageResId,
                    postNotificationAction,
                ),
                NetworkInterceptor(postNotificationAction),
                ModelUpdateInterceptor(remoteModelLoader, postNotificationAction),
                mobileNetworkInterceptor1,
                downloadInterceptor,
                installInterceptor,
            ),
            function,
        ) {
            // Called only when a downgrade is needed, and builds new interceptor instances each
            // time instead of reusing the first chain's.
            listOf(
                MobileNetworkInterceptor(
                    remoteModelLoader.mobileNetworkDialogTitleResId,
                    R.string.picture3d_ai_filter_mobile_dialog_positive,
                    R.string.picture3d_ai_filter_mobile_dialog_negative,
                    postNotificationAction,
                ),
                ModelDownloadInterceptor(remoteModelLoader, downloadObserver, postNotificationAction),
                ModelInstallInterceptor(remoteModelLoader, downloadObserver, postNotificationAction),
            )
        }
    }

    private fun runInterceptorChain(
        interceptors: List<IInterceptor<Bundle, Unit>>,
        resultCallback: (Boolean) -> Unit,
        interceptorsDowngrade: () -> List<IInterceptor<Bundle, Unit>>,
    ) {
        // Used both as the chain parameter and as the place where interceptors leave flags. The
        // failure callback reads this captured bundle, not its own argument.
        val bundle = Bundle()
        val interceptorChain = RealInterceptorChain(interceptors, { _: Bundle ->
            resultCallback.invoke(true)
        }, { _: Bundle ->
            val needDowngrade = bundle.getBoolean("switch_to_mobile", false)
            if (needDowngrade) {
                // Passes the same factory down, so a downgrade chain that sets "switch_to_mobile"
                // again starts yet another run. Each run has a new `Bundle`, so the flag starts
                // out false.
                runInterceptorChain(interceptorsDowngrade.invoke(), resultCallback, interceptorsDowngrade)
            } else {
                resultCallback.invoke(false)
            }
        })
        this.interceptorChain = interceptorChain
        // Starts with the first interceptor; the result comes later through one of the two
        // callbacks above.
        interceptorChain.proceed(bundle)
    }

    override fun destroy() {
        // Reaches only the latest chain; an earlier chain that was replaced by a downgrade is not
        // destroyed here.
        interceptorChain?.destroy()
        interceptorChain = null
    }
}
