/*
 * Runs one of three startup jobs chosen by the integer it is built with: refreshing AI-related
 * settings and download config, attaching OCS display-unit auth listeners, or registering a
 * lifecycle listener for entering the gallery. `run()` branches once on `taskType`, and any value
 * other than the two constants takes the lifecycle branch. Every branch works on `module.app`, and
 * the branches share no other state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.PhotoModule
import com.oplus.gallery.photo_page.viewmodel.bridge.GalleryLifecycleListener
import com.oplus.ocs.display.DisplayUnit

class AppInitTask(private val module: PhotoModule, private val taskType: Int) : Runnable {

    override fun run() {
        when (taskType) {
            // Each of the three steps below casts the application context and fetches an ability
            // that `use` closes after the call. If the cast or the lookup yields null, that step
            // is skipped without logging.
            TYPE_UPDATE_AI_CONFIG -> {
                (module.app.applicationContext as? GalleryApplication)
                    ?.getAppAbility(ISettingsAbility::class.java)?.use {
                        // This blocking refresh of the listed keys finishes on this thread before
                        // the download config request below is issued.
                        it.updateBlockingConfig(
                            module.app,
                            "ai_eliminate_detect_state",
                            "is_support_ai_eliminate_segmentation",
                            "is_support_ai_eliminate_inpainting",
                            "is_support_passers_eliminate",
                            "ai_repair_de_blur_detect_state",
                            "ai_repair_de_reflection_detect_state",
                            "image_quality_enhance_detect_state",
                            "is_aiunit_config_available",
                            "is_support_ai_emplicit_watermark"
                        )
                    }
                (module.app.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IAIUnitDownloadAbility::class.java)?.use {
                        it.requestAIUnitConfigIfNeed(module.app)
                    }
                (module.app.applicationContext as? GalleryApplication)
                    ?.getAppAbility(ISettingsAbility::class.java)?.use {
                        it.writeAIGroupPhotoSupportConfig(module.app)
                    }
            }

           // Value 0. A null application or context is logged as an error, and nothing is
           // attached.
           TYPE_REQUEST_OCS_AUTH_FEATURE_STATE -> {
               module.app.let { application ->
                   if (application?.applicationContext != null) {
                       // When this flag is off, the branch does nothing and logs nothing.
                       if (ConfigAbilityWrapper.getBoolean("feature_is_support_ocs_auth")) {
                           GLog.d(TAG) { AuthStartLog() }
                           // An exception from getting the client or adding listeners is logged
                           // and does not escape `run()`.
                           runCatching {
                               DisplayUnit.getDisplayClient(application)
                                   .addOnConnectionSucceedListener(PhotoModule.AuthSuccessListener())
                                   .addOnConnectionFailedListener(PhotoModule.AuthFailureListener())
                           }.onFailure { error ->
                               GLog.e(TAG) { InitAuthErrorLogSupplier(error)() }
                           }
                       }
                   } else {
                       GLog.e(TAG) { AuthContextLog(application)() }
                   }
               }
           }
            else -> {
                // Register Lifecycle listener to get notification from back/forth application
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_quick_photo_public")) {
                    // This is created only when the quick-photo flag is on, so otherwise no
                    // listener is registered at all.
                    val listener = GalleryLifecycleListener(module.app)
                    ActivityLifecycle.addListener(listener)
                    // If the app is already in the foreground when registered, the entering
                    // notification is sent immediately.
                    if (ActivityLifecycle.isRunningForeground) {
                        listener.notifyEnteringGallery()
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "PhotoModule"
        const val TYPE_REQUEST_OCS_AUTH_FEATURE_STATE = 0
        /**
         * Values 0 and 1 pick the first two branches, and any other int, such as 2, takes the
         * lifecycle branch.
         */
        const val TYPE_UPDATE_AI_CONFIG = 1
    }
}
