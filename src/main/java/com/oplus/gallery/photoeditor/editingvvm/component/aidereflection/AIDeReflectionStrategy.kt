/*
 * Decides whether the AI dereflection editing feature can be offered for an image of a given size.
 * It follows the same flow as the deblur check: a fixed list of condition interceptors runs
 * through a RealInterceptorChain, and the outcome is reported as a Boolean through the caller's
 * callback. Unlike the deblur check, the download plugin and its config keys are fixed, not chosen
 * from config flags. checkSupportability creates and holds the chain, and destroy releases it.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aidereflection

import android.content.Context
import android.os.Bundle
import android.util.Size

import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPlugin
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPluginState
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPrivacyInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConditionInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadWord
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitDisabledInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitLoginInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitOfflineInterceptor
import com.oplus.gallery.photoeditor.editingvvm.notification.AIFuncExportPrivacyInterceptor
import com.oplus.gallery.photoeditor.editingvvm.notification.MediaSizeLimitInterceptor
import com.oplus.gallery.framework.abilities.authorizing.R as AuthorizingR

/**
 * imageSize feeds only the size-limit interceptor.
 */
class AIDeReflectionStrategy(private val imageSize: Size) : ComponentVM.ISupportCheckStrategy {

    /**
     * Latest chain, kept so destroy can reach it; null before the first check and after destroy.
     */
    private var interceptorChain: RealInterceptorChain? = null

    /**
     * Same edge bounds as the deblur check, passed as minLen and maxLen to
     * MediaSizeLimitInterceptor.
     */
    private companion object {
        internal const val MIN_LIMIT_EDGE = 256
        internal const val MAX_LIMIT_EDGE = 10800
    }

    /**
     * Each call builds a new list and chain; the answer comes through function from the chain's
     * callbacks, not as a return value.
     */
    override fun checkSupportability(
        context: Context,
        function: (isSupported: Boolean) -> Unit,
        postNotificationAction: (action: NotificationAction) -> Unit
    ) {
        // The PrivacyInterceptor reuses the shared authorize_request_server_update_and_download
        // key with this feature's statement text. The export-privacy, offline-detect and login
        // steps use dereflection-specific keys. postNotificationAction is routed to every
        // interceptor that accepts it.
        val interceptors: List<ConditionInterceptor> = listOf(
            AIUnitDisabledInterceptor(context, postNotificationAction),
            AIUnitOfflineInterceptor(
                R.string.picture3d_editor_text_ai_repair_offline_title_dereflection,
                "ai_repair_de_reflection_detect_state",
                postNotificationAction
            ),
            AIFuncExportPrivacyInterceptor(
                context,
                "is_authorize_access_ai_de_reflection",
                AuthorizingR.string.authorizing_ai_de_reflection_statement,
                postNotificationAction
            ),
            PrivacyInterceptor(
                context,
                "authorize_request_server_update_and_download",
                AuthorizingR.string.authorizing_ai_de_reflection_statement,
                postNotificationAction
            ),
            NetworkInterceptor(postNotificationAction),
            NetworkAuthorizationInterceptor(AuthorizingR.string.authorizing_request_network_dereflection, postNotificationAction),
            MediaSizeLimitInterceptor(
                mediaSize = imageSize,
                minLen = MIN_LIMIT_EDGE,
                maxLen = MAX_LIMIT_EDGE,
                postNotificationAction
            ),
            AIUnitPrivacyInterceptor(context),
            AIUnitLoginInterceptor(context, "image_dereflection"),
            AIUnitModelDownloadInterceptor(
                context,
                AIUnitPluginState(
                    pluginId = AIUnitPlugin.AI_DEREFLECTION.downloadPlugin,
                    downloadStateConfigId = "ai_dereflection_download_state",
                    updateTimeStampConfigId = "update_ai_dereflection_show_timestamp"
                ),
                AIUnitDownloadWord(
                    titleResId = R.string.picture3d_editor_text_dereflection_install_title,
                    updateDescResId = R.string.picture3d_editor_text_dereflection_update_desc,
                    installDescResId = R.string.picture3d_editor_text_dereflection_install_desc,
                    downloadRetryResId = R.string.picture3d_editor_text_dereflection_toast_download_fail,
                    installRetryResId = R.string.picture3d_editor_text_dereflection_toast_install_fail,
                    updatingResId = R.string.picture3d_editor_text_dereflection_updating,
                    downloadingResId = R.string.picture3d_editor_text_dereflection_downloading,
                    updateFinishResId = R.string.picture3d_editor_text_dereflection_update_finish,
                    downloadFinishResId = R.string.picture3d_editor_text_dereflection_download_finish
                ),
                updateUI = postNotificationAction
            )
        )
        // A success with model_download_success true reports unsupported. With the key false or
        // absent, Bundle.getBoolean yields false and the feature reports supported. A failure
        // always reports false.
        interceptorChain = RealInterceptorChain(
            interceptors,
            onSuccessCallback = { resultBundle: Bundle ->
                function(
                    !resultBundle.getBoolean("model_download_success")
                )
            },
            onFailCallback = {
                function(false)
            }
        )
        // Kicks off the chain with an empty Bundle.
        interceptorChain?.proceed(Bundle())
    }

    /**
     * Destroys and forgets the chain; it does nothing when no chain is held, so repeated calls are
     * harmless.
     */
    override fun destroy() {
        interceptorChain?.destroy()
        interceptorChain = null
    }
}
