/*
 * Builds the ordered list of interceptors that must pass before AI eliminate can run, starts them
 * as one RealInterceptorChain, and turns the outcome into a single Boolean for the caller. The
 * Realme edition uses a short list of agreement, privacy, size and network checks. Other builds
 * add AIUnit, offline, queuing, login, URL waiting and model download steps. The success and fail
 * callbacks read result bundles to choose between success, plain failure and the fallback to
 * normal eliminate. The chain is kept in a field so destroy can release it.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.content.Context
import android.os.Bundle
import android.util.Size

import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPrivacyInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadWord
import com.oplus.gallery.photoeditor.BuildConfig
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitDisabledInterceptor
import com.oplus.gallery.photoeditor.editingvvm.notification.MediaSizeLimitInterceptor

/**
 * Support check strategy before ai eliminate, it will check whether need to show privacy and model download.
 */
class AIEliminateSupportCheckStrategy(
    private val mediaSize: Size,
    private val onNormalEliminateCheckSupportability: () -> Unit,
) : ComponentVM.ISupportCheckStrategy {
    /**
     * The chain to check support, it will be use when needed to check some condition.
     */
    private var chain: RealInterceptorChain? = null

    /**
     * function gets a single Boolean when the chain ends, except on the normal eliminate fallback,
     * where onNormalEliminateCheckSupportability runs instead and function is not called at all.
     */
    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit,
    ) {
        val isRealmeEdition = BuildConfig.isRealmeEdition
        // BuildConfig.isRealmeEdition is read on each call, and both callbacks test the same flag,
        // so the way the result is read matches the list that was built.
        val interceptors = if (isRealmeEdition) {
            // Five checks with no model download step, which is why the success callback reports
            // true for this edition without reading model_download_success; only this list
            // includes NetworkInterceptor.
            listOf(
                AIEliminateUserAgreementInterceptor(context, postNotificationAction),
                PrivacyInterceptor(
                    context,
                    "authorize_request_server_update_and_download",
                    R.string.authorizing_eliminate_statement,
                    postNotificationAction,
                ),
                MediaSizeLimitInterceptor(
                    mediaSize,
                    256,
                    10800,
                    postNotificationAction,
                ),
                NetworkInterceptor(postNotificationAction),
                NetworkAuthorizationInterceptor(
                    com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_no_network_tips_content,
                    postNotificationAction,
                ),
            )
        } else {
            // Eleven checks, opening with the AIUnit disabled and offline checks, and ending with
            // AIUnitModelDownloadInterceptor after login, AIUnit privacy and URL waiting; the size
            // limits match the Realme list.
            listOf(
                AIUnitDisabledInterceptor(context, postNotificationAction),
                AIEliminateOfflineInterceptor(context, postNotificationAction),
                AIEliminateUserAgreementInterceptor(context, postNotificationAction),
                PrivacyInterceptor(
                    context,
                    "authorize_request_server_update_and_download",
                    R.string.authorizing_eliminate_statement,
                    postNotificationAction,
                ),
                MediaSizeLimitInterceptor(
                    mediaSize,
                    256,
                    10800,
                    postNotificationAction,
                ),
                NetworkAuthorizationInterceptor(
                    com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_no_network_tips_content,
                    postNotificationAction,
                ),
                // Placed before the login and URL waiting interceptors:
                // if the user chooses the normal elimination, no login will occur.
                AIEliminateQueuingExperienceInterceptor(context, postNotificationAction),
                AIEliminateLoginInterceptor(context),
                // Add an AIUnit privacy check interceptor
                AIUnitPrivacyInterceptor(context),
                AIEliminateURLWaitingInterceptor(context, postNotificationAction),
                AIUnitModelDownloadInterceptor(
                    context,
                    AIEliminatePluginState(),
                    AIUnitDownloadWord(
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_install_title,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_update_desc,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_install_desc,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_toast_download_fail,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_toast_install_fail,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_updating,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_downloading,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_update_finish,
                        com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_download_finish,
                    ),
                    postNotificationAction,
                ),
            )
        }
        // Prepare variables
        val result = Bundle()
        // The result Bundle is passed to proceed below and is the one the fail callback reads. On
        // success, getBoolean defaults to false, so a non-Realme chain whose success bundle lacks
        // model_download_success reports false.
        val chain = RealInterceptorChain(
            interceptors = interceptors,
            onSuccessCallback = {
                val modelDownloadSuccess = it.getBoolean("model_download_success")
                function(if (BuildConfig.isRealmeEdition) true else modelDownloadSuccess)
            },
            onFailCallback = {
                val useCommonEliminate
                        = result.getBoolean(AIEliminateQueuingExperienceInterceptor.KEY_USE_COMMON_ELIMINATE, false)
                if (useCommonEliminate && !BuildConfig.isRealmeEdition) {
                    // User chooses to use normal eliminate, try enable it and ignore the failure.
                    onNormalEliminateCheckSupportability.invoke()
                } else {
                    // Reached for every failure other than the fallback, and always for the Realme
                    // edition, even when the use-common-eliminate flag is set.
                    function(false)
                }
            },
        )
        // Qualified with this@ because the local val of the same name shadows the field; storing
        // the chain lets destroy reach the running chain.
        this@AIEliminateSupportCheckStrategy.chain = chain
        // Start the chain
        chain.proceed(result)
    }

    override fun destroy() {
        chain?.destroy()
        // With the field cleared, a second destroy call finds null and does nothing.
        chain = null
    }
}
