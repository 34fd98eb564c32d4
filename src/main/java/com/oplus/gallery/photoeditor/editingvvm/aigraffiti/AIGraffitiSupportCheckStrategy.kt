/*
 * Decides whether AI graffiti can be used by passing an empty Bundle into an interceptor chain.
 * The chain covers privacy consent, free storage, network availability and authorization, a
 * mobile-data warning, AIUnit login, image size and plugin download. The chain's success callback
 * reports true to the caller's function and its failure callback reports false. Interceptors that
 * need dialogs or toasts receive postNotificationAction. The chain is held in a field from
 * checkSupportability until destroy releases it.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.content.Context
import android.os.Bundle
import android.util.Size
import com.oplus.gallery.basebiz.uiflowinterceptor.MobileWarnInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.StorageSpaceNotEnoughDialogInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPlugin
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPluginState
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadWord
import com.oplus.gallery.photoeditor.R as PhotoEditorR
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.component.aihd.AihdImageSizeInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitLoginInterceptor
import com.oplus.gallery.photoeditor.editingvvm.notification.AIFuncExportPrivacyInterceptor

/**
 * AIGraffiti 检查基础能力可用性实现类.
 */
class AIGraffitiSupportCheckStrategy(
    private val imageSize: Size? = null,
) : ComponentVM.ISupportCheckStrategy {

    /**
     * Null before the first check and after destroy; each checkSupportability call replaces it
     * with a new chain.
     */
    private var interceptorChain: RealInterceptorChain? = null

    /**
     * function receives the verdict through the chain callbacks rather than a return value, so the
     * caller must not expect a result when this method returns.
     */
    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit,
    ) {
        // Interceptors are handed to the chain in this list order: the two privacy consents come
        // first, and the model download comes last. The storage threshold 20971520L bytes equals
        // 20 * 1024 * 1024. imageSize is passed to the size interceptor as given, including null
        // when the constructor default is used. The download interceptor gets the AI_GRAFFITI
        // plugin, two preference keys for download state and update-prompt timestamp, and the nine
        // graffiti strings for install, update, progress and failure messages.
        val interceptors = listOf(
            AIFuncExportPrivacyInterceptor(
                context,
                "is_authorize_access_ai_graffiti",
                R.string.authorizing_agree_ai_graffiti_statement,
                postNotificationAction,
            ),
            PrivacyInterceptor(
                context,
                "authorize_ai_graffiti",
                R.string.authorizing_agree_ai_graffiti_statement,
                postNotificationAction,
            ),
            StorageSpaceNotEnoughDialogInterceptor(
                context,
                20971520L, // 20MB
                postNotificationAction,
            ),
            NetworkInterceptor(postNotificationAction),
            NetworkAuthorizationInterceptor(
                PhotoEditorR.string.authorizing_request_network_ai_graffiti, postNotificationAction,
            ),
            MobileWarnInterceptor(
                PhotoEditorR.string.picture3d_photo_editor_aihd_dialog_mobile_network_title,
                PhotoEditorR.string.picture3d_photo_editor_repair_dialog_mobile_network_continue,
                PhotoEditorR.string.picture3d_photo_editor_repair_dialog_cancel,
                postNotificationAction,
            ),
            AIUnitLoginInterceptor(context, "image_deblur"),
            AihdImageSizeInterceptor(imageSize, postNotificationAction),
            AIUnitModelDownloadInterceptor(
                context,
                AIUnitPluginState(
                    AIUnitPlugin.AI_GRAFFITI.downloadPlugin,
                    "ai_graffiti_download_state",
                    "update_ai_graffiti_show_timestamp",
                ),
                AIUnitDownloadWord(
                    PhotoEditorR.string.picture3d_editor_text_graffiti_install_title,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_update_desc,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_install_desc,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_toast_download_fail,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_toast_install_fail,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_updating,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_downloading,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_update_finish,
                    PhotoEditorR.string.picture3d_editor_text_graffiti_download_finish,
                ),
                postNotificationAction,
            ),
        )
        // The first lambda is the success path and maps to function(true); the second is the
        // failure path and maps to function(false).
        interceptorChain = RealInterceptorChain(
            interceptors,
            { function(true) },
            { function(false) },
        )
        // Starts the chain with an empty Bundle, so no interceptor receives preset arguments from
        // this class.
        interceptorChain?.proceed(Bundle())
    }

    /**
     * Releases the current chain and clears the field, so a repeated call, or one made before any
     * check, does nothing.
     */
    override fun destroy() {
        interceptorChain?.destroy()
        interceptorChain = null
    }
}
