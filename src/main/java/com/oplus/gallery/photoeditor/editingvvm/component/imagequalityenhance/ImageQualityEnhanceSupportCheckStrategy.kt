/*
 * Decides whether image quality enhance can run by passing a Bundle through a fixed list of
 * condition interceptors held in a RealInterceptorChain, then turning the chain's two callbacks
 * into one Boolean for the caller. The checks cover the AI unit being disabled or offline, two
 * privacy consents that share one statement string, network access and its authorization, image
 * size, login, and plugin download or update. Each interceptor gets postNotificationAction so it
 * can post its own notifications. The chain is kept in a field so that destroy can release it and
 * clear the reference.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.imagequalityenhance

import android.content.Context
import android.os.Bundle
import android.util.Size
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPlugin
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.SceneNamePluginState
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
import com.oplus.gallery.framework.abilities.authorizing.R as AuthorizingR

/**
 * imageSize defaults to null, and ImageSizeCheckInterceptor lets a null size pass, so the size
 * step only blocks when a size is given.
 */
class ImageQualityEnhanceSupportCheckStrategy(private val imageSize: Size? = null) : ComponentVM.ISupportCheckStrategy {
    /**
     * Holds the chain from the latest checkSupportability call; null before the first call and
     * after destroy.
     */
    private var chain: RealInterceptorChain? = null

    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit
    ) {
        // Starting state handed to proceed; the completion callback reads MODEL_DOWNLOAD_SUCCESS
        // from the bundle it receives.
        val bundle = Bundle()
        // The same statement resource is given to both privacy interceptors below.
        val privacyMessage = AuthorizingR.string.authorizing_ai_image_quality_enhance_statement
        // The list order is the order given to the chain: the size check comes after the consent
        // and network steps and before login and model download. The first lambda negates
        // MODEL_DOWNLOAD_SUCCESS, and since Bundle.getBoolean returns false for a missing key, a
        // bundle without the key gives function(true) while a stored true gives function(false).
        // The second lambda always reports false.
        val realChain = RealInterceptorChain(
            listOf<ConditionInterceptor>(
                AIUnitDisabledInterceptor(context, postNotificationAction),
                AIUnitOfflineInterceptor(
                    R.string.picture3d_editor_text_image_quality_enhance_offline_title,
                    REPORT_DETECT_STATE_KEY,
                    postNotificationAction
                ),
                PrivacyInterceptor(
                    context,
                    "authorize_request_server_update_and_download",
                    privacyMessage,
                    postNotificationAction
                ),
                AIFuncExportPrivacyInterceptor(
                    context,
                    "is_authorize_access_image_quality_enhance",
                    privacyMessage,
                    postNotificationAction
                ),
                NetworkInterceptor(postNotificationAction),
                NetworkAuthorizationInterceptor(
                    R.string.image_quality_enhance_need_network,
                    postNotificationAction
                ),
                AIUnitPrivacyInterceptor(context),
                ImageSizeCheckInterceptor(imageSize, postNotificationAction),
                AIUnitLoginInterceptor(context, IMAGE_QUALITY_ENHANCEMENT),
                AIUnitModelDownloadInterceptor(
                    context,
                    SceneNamePluginState(
                        AIUnitPlugin.IMAGE_QUALITY_ENHANCE.downloadPlugin,
                        PLUGIN_IMAGE_QUALITY_ENHANCE_DOWNLOAD,
                        PLUGIN_IMAGE_QUALITY_ENHANCE_UPDATE,
                        PLUGIN_IMAGE_QUALITY_ENHANCE_SHOW_TIMESTAMP
                    ),
                    AIUnitDownloadWord(
                        R.string.picture3d_editor_text_image_quality_enhance_install_title,
                        R.string.picture3d_editor_text_image_quality_enhance_update_desc,
                        R.string.picture3d_editor_text_image_quality_enhance_install_desc,
                        R.string.picture3d_editor_text_image_quality_enhance_toast_download_fail,
                        R.string.picture3d_editor_text_image_quality_enhance_toast_install_fail,
                        R.string.picture3d_editor_text_image_quality_enhance_updating,
                        R.string.picture3d_editor_text_image_quality_enhance_downloading,
                        R.string.picture3d_editor_text_image_quality_enhance_update_finish,
                        R.string.picture3d_editor_text_image_quality_enhance_download_finish
                    ),
                    postNotificationAction
                )
            ),
            { bundle -> function(!bundle.getBoolean(MODEL_DOWNLOAD_SUCCESS)) },
            { function(false) })
        // Stored before proceed is called, so destroy can reach the chain even while proceed is
        // still underway.
        chain = realChain
        realChain.proceed(bundle)
    }

    override fun destroy() {
        // The null-aware call makes destroy do nothing when no check has run or the chain was
        // already released.
        chain?.destroy()
        chain = null
    }

    companion object {
        /**
         * Keys and the scene name passed to the offline, login and download interceptors;
         * MODEL_DOWNLOAD_SUCCESS is the bundle key read by the completion callback.
         */
        private const val REPORT_DETECT_STATE_KEY = "image_quality_enhance_detect_state"
        private const val IMAGE_QUALITY_ENHANCEMENT = "image_quality_enhancement"
        private const val PLUGIN_IMAGE_QUALITY_ENHANCE_DOWNLOAD = "is_need_download_image_quality_enhance"
        private const val PLUGIN_IMAGE_QUALITY_ENHANCE_UPDATE = "is_need_update_image_quality_enhance"
        private const val PLUGIN_IMAGE_QUALITY_ENHANCE_SHOW_TIMESTAMP = "update_image_quality_enhance_show_timestamp"
        private const val MODEL_DOWNLOAD_SUCCESS = "model_download_success"
    }
}
