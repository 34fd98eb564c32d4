/*
 * Decides whether the AI deblur editing feature can be offered for an image of a given size. It
 * runs a fixed list of condition interceptors through a RealInterceptorChain and reports a Boolean
 * to the caller's callback. The checks cover a disabled or offline AI service, privacy and network
 * authorization, the image's edge limits, AI-unit login and the model download. Config flags
 * choose which downloadable plugin and config keys the download step uses. checkSupportability
 * creates and holds the chain, and destroy releases it.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aideblur

import android.content.Context
import android.os.Bundle
import android.util.Size

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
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
 * imageSize is read only when checkSupportability builds the size-limit interceptor.
 */
class AIDeBlurCheckStrategy(
    private val imageSize: Size,
) : ComponentVM.ISupportCheckStrategy {

    /**
     * Built on first access, which happens while checkSupportability assembles the interceptor
     * list, and then reused for this instance, so later changes to the brand or cloud flags are
     * not seen by the same strategy object. For example, with both the brand flag and the
     * cloud-type flag true, the remote deblur plugin is used with download state key
     * rm_ai_de_blur_cloud_download_state.
     */
    private val pluginState: AIUnitPluginState by lazy {
        when {
            ConfigAbilityWrapper.getBoolean("is_realme_brand") -> {
                // Both brand branches share one update-timestamp config key; only the plugin id
                // and download-state key differ between cloud and local.
                if (ConfigAbilityWrapper.getBoolean("feature_is_rm_ai_deblur_cloud_type")) {
                    AIUnitPluginState(
                        pluginId = AIUnitPlugin.RM_AI_DEBLUR_REMOTE.downloadPlugin,
                        downloadStateConfigId = "rm_ai_de_blur_cloud_download_state",
                        updateTimeStampConfigId = "update_rm_ai_deblur_show_timestamp"
                    )
                } else {
                    AIUnitPluginState(
                        pluginId = AIUnitPlugin.RM_AI_DEBLUR_LOCAL.downloadPlugin,
                        downloadStateConfigId = "rm_ai_de_blur_download_state",
                        updateTimeStampConfigId = "update_rm_ai_deblur_show_timestamp"
                    )
                }
            }

            else -> {
                // Default when the brand flag is false; the cloud-type flag is not consulted on
                // this path.
                AIUnitPluginState(
                    pluginId = AIUnitPlugin.AI_DEBLUR.downloadPlugin,
                    downloadStateConfigId = "ai_de_blur_download_state",
                    updateTimeStampConfigId = "update_ai_deblur_show_timestamp"
                )
            }
        }
    }

    /**
     * Holds the chain started by the latest checkSupportability call so destroy can reach it; null
     * before the first check and after destroy.
     */
    private var interceptorChain: RealInterceptorChain? = null

    /**
     * Edge bounds handed to MediaSizeLimitInterceptor as minLen and maxLen.
     */
    private companion object {
        internal const val MIN_LIMIT_EDGE = 256
        internal const val MAX_LIMIT_EDGE = 10800
    }

    /**
     * Builds a fresh interceptor list and chain on every call; the answer reaches the caller
     * through function from the chain's success or failure callback, not as a return value.
     */
    override fun checkSupportability(
        context: Context,
        function: (isSupported: Boolean) -> Unit,
        postNotificationAction: (action: NotificationAction) -> Unit,
    ) {
        // postNotificationAction is passed to the interceptors that take it, so prompts they raise
        // go through the caller's handler; the model download step receives it as updateUI.
        val interceptors: List<ConditionInterceptor> = listOf(
            AIUnitDisabledInterceptor(
                context,
                postNotificationAction
            ),
            AIUnitOfflineInterceptor(
                R.string.picture3d_editor_text_ai_repair_offline_title_deblur,
                "ai_repair_de_blur_detect_state",
                postNotificationAction
            ),
            AIFuncExportPrivacyInterceptor(
                context,
                "is_authorize_access_ai_de_blur",
                AuthorizingR.string.authorizing_ai_de_blur_statement,
                postNotificationAction
            ),
            PrivacyInterceptor(
                context,
                "authorize_request_server_update_and_download",
                AuthorizingR.string.authorizing_ai_de_blur_statement,
                postNotificationAction
            ),
            NetworkInterceptor(
                postNotificationAction
            ),
            NetworkAuthorizationInterceptor(
                AuthorizingR.string.authorizing_request_network_deblur,
                postNotificationAction
            ),
            MediaSizeLimitInterceptor(
                mediaSize = imageSize,
                minLen = MIN_LIMIT_EDGE,
                maxLen = MAX_LIMIT_EDGE,
                postNotificationAction
            ),
            AIUnitPrivacyInterceptor(context),
            AIUnitLoginInterceptor(context, "image_deblur"),
            AIUnitModelDownloadInterceptor(
                context,
                pluginState,
                AIUnitDownloadWord(
                    titleResId = R.string.picture3d_editor_text_deblur_install_title,
                    updateDescResId = R.string.picture3d_editor_text_deblur_update_desc,
                    installDescResId = R.string.picture3d_editor_text_deblur_install_desc,
                    downloadRetryResId = R.string.picture3d_editor_text_deblur_toast_download_fail,
                    installRetryResId = R.string.picture3d_editor_text_deblur_toast_install_fail,
                    updatingResId = R.string.picture3d_editor_text_deblur_updating,
                    downloadingResId = R.string.picture3d_editor_text_deblur_downloading,
                    updateFinishResId = R.string.picture3d_editor_text_deblur_update_finish,
                    downloadFinishResId = R.string.picture3d_editor_text_deblur_download_finish
                ),
                updateUI = postNotificationAction
            )
        )
        // On success function gets the negation of model_download_success: a bundle without that
        // key reads as false and reports supported, while one with it set to true reports
        // unsupported. Any failure reports false.
        interceptorChain = RealInterceptorChain(
            interceptors,
            onSuccessCallback = { resultBundle: Bundle ->
                val downloadSuccess =
                    resultBundle.getBoolean("model_download_success")
                function(!downloadSuccess)
            },
            onFailCallback = {
                function(false)
            }
        )
        // Starts the chain with an empty Bundle as its initial data.
        interceptorChain?.proceed(Bundle())
    }

    /**
     * Tears down the held chain and drops the reference; with no chain held, before any check or
     * after an earlier destroy, it does nothing.
     */
    override fun destroy() {
        interceptorChain?.destroy()
        interceptorChain = null
    }

}
