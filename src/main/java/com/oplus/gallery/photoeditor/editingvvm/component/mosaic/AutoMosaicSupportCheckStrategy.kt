/*
 * Decides whether auto mosaic may be used by running a chain of condition interceptors: user
 * agreement, server update and download privacy, network authorization, AI Unit privacy, and model
 * download or update. The chain's two result callbacks turn its outcome into true or false for the
 * caller's function. Any step's notification action is forwarded to postNotificationAction. The
 * chain is kept in a field so destroy can release it.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.mosaic

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.UserAgreementInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPlugin
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.SceneNamePluginState
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConditionInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadWord
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.R as PhotoEditorR

/**
 * AutoMosaicSupportCheckStrategy
 *
 * 自动打码功能可用性检查策略
 */
class AutoMosaicSupportCheckStrategy: ComponentVM.ISupportCheckStrategy {

    /**
     * Chain from the latest checkSupportability call; null before any check and after destroy.
     */
    private var interceptorChain: RealInterceptorChain? = null

    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (action: NotificationAction) -> Unit
    ) {
        // The list order is the order given to RealInterceptorChain, with model download last. Its
        // strings match AutoMosaicModelUpdater.buildCustomTerms role for role: install title,
        // update and install descriptions, download and install failure toasts, updating and
        // downloading texts, and update and download finish texts. The SceneNamePluginState keys
        // cover the need-download flag, the need-update flag and the update prompt timestamp.
        val interceptors = listOf<ConditionInterceptor>(
            AgreementInterceptor(context, postNotificationAction),
            PrivacyInterceptor(
                context,
                "authorize_request_server_update_and_download",
                R.string.authorizing_auto_mosaic_statement,
                postNotificationAction
            ),
            NetworkAuthorizationInterceptor(
                PhotoEditorR.string.picture3d_editor_text_auto_mosaic_no_network_tips_content,
                postNotificationAction
            ),
            AIUnitPrivacyInterceptor(context),
            AIUnitModelDownloadInterceptor(
                context,
                SceneNamePluginState(
                    AIUnitPlugin.AUTO_MOSAIC.downloadPlugin,
                    "is_need_download_auto_mosaic_model",
                    "is_need_update_auto_mosaic_model",
                    "update_auto_mosaic_model_show_timestamp"
                ),
                AIUnitDownloadWord(
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_install_title,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_update_desc,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_install_desc,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_toast_download_fail,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_toast_install_fail,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_updating,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_downloading,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_update_finish,
                    PhotoEditorR.string.picture3d_editor_text_auto_mosaic_download_finish,
                ),
                postNotificationAction
            ),
        )
        // An empty Bundle starts the chain, and neither result callback reads it.
        val bundle = Bundle()
        // The also block calls proceed before the new chain is assigned to interceptorChain.
        interceptorChain = RealInterceptorChain(
            interceptors,
            SupportedResultCallback(function),
            UnsupportedResultCallback(function)
        ).also {
            it.proceed(bundle)
        }
    }

    override fun destroy() {
        // Releases the chain and clears the reference, so a later check builds a fresh one.
        interceptorChain?.destroy()
        interceptorChain = null
    }

    /**
     * Ignores the bundle and reports true; UnsupportedResultCallback below does the same with
     * false.
     */
    private class SupportedResultCallback(
        private val function: (Boolean) -> Unit
    ) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            function.invoke(true)
        }
    }

    private class UnsupportedResultCallback(
        private val function: (Boolean) -> Unit
    ) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            function.invoke(false)
        }
    }

    private class AgreementInterceptor (context: Context,
                                        updateUI: (action: NotificationAction) -> Unit
    ) : UserAgreementInterceptor(
            context,
            UserAgreementInterceptor.UserAgreementParams.ContentAndLink(
                R.string.authorizing_auto_mosaic_statement,
                R.string.authorizing_check_details_msg_1,
                R.string.authorizing_check_details_msg_2
            ),
            updateUI
        ) {

        /**
         * The agreement step passes without a prompt in region CN, or once auto-mosaic access has
         * been authorized; is_region_cn is read with the wrapper's default.
         */
        override fun onCheckCondition() = ConfigAbilityWrapper.getBoolean("is_region_cn")
                || ConfigAbilityWrapper.getBoolean("is_authorize_access_auto_mosaic", false)

        /**
         * After the base handling, records the grant through the settings ability, but only when
         * the application context is a GalleryApplication.
         */
        override fun onAgreed(activity: Activity) {
            super.onAgreed(activity)
            (context.applicationContext as? GalleryApplication)
                ?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.authorizeAccessAutoMosaicDownload(true)
                }
        }
    }
}
