/*
 * Decides whether AI HD can run on an image by passing it through a chain of interceptors. In
 * order, the chain holds functional-experience confirmation, user agreement, privacy consent,
 * network availability, network authorization, a mobile-data warning and the image-size limit. The
 * result reaches the caller's function as true through onSuccessCallback or false through
 * onFailCallback. The chain is kept in a field so destroy can tear it down.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aihd

import android.content.Context
import android.os.Bundle
import android.util.Size
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uiflowinterceptor.MobileWarnInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM

class AihdSupportCheckStrategy(private val size: Size? = null) : ComponentVM.ISupportCheckStrategy {
    private var interceptorChain: RealInterceptorChain? = null
    /**
     * lazy reads each config flag at most once per strategy instance, on first access.
     */
    private val aihdV2Supported: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_aihd_v2")
    }
    private val aiFaceHdSupported: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
    }

    /**
     * The result selects the face-HD string variants used by the privacy and network-authorization
     * interceptors, and the flag handed to the user-agreement interceptor.
     */
    private fun isAiFaceHd() = aiFaceHdSupported

    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (action: NotificationAction) -> Unit
    ) {
        // A new chain is built on every call. All interceptors receive the same
        // postNotificationAction, so their dialogs and toasts go through one UI callback.
        interceptorChain = RealInterceptorChain(
            interceptors = listOf(
                AihdFunctionalExperienceInterceptor(context, aihdV2Supported, postNotificationAction),
                AihdUserAgreementInterceptor(isAiFaceHd(), context, postNotificationAction),
                PrivacyInterceptor(
                    context, "authorize_request_server_update_and_download",
                    if (isAiFaceHd()) {
                        R.string.authorizing_agree_ai_face_hd_statement
                    } else {
                        R.string.authorizing_agree_aihd_statement
                    }, postNotificationAction
                ),
                NetworkInterceptor(postNotificationAction),
                NetworkAuthorizationInterceptor(
                    if (isAiFaceHd()) {
                        com.oplus.gallery.photoeditor.R.string.authorizing_request_network_ai_face_hd
                    } else {
                        com.oplus.gallery.photoeditor.R.string.authorizing_request_network_aihd
                    }, postNotificationAction
                ),
                MobileWarnInterceptor(
                    com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_aihd_dialog_mobile_network_title,
                    com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_repair_dialog_mobile_network_continue,
                    com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_repair_dialog_cancel, postNotificationAction
                ),
                AihdImageSizeInterceptor(size, postNotificationAction)
            ),
            onSuccessCallback = { function(true) },
            onFailCallback = { function(false) }
        )
        // The chain is started with an empty Bundle.
        interceptorChain?.proceed(Bundle())
    }

    override fun destroy() {
        interceptorChain?.destroy()
        // After the field is cleared, a repeated destroy does nothing, because the safe call skips
        // a null chain.
        interceptorChain = null
    }
}
