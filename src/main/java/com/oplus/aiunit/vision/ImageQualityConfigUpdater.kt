/*
 * Asks the settings ability to update the blocking config for image quality enhancement, passing
 * three fixed config keys along with the context.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

class ImageQualityConfigUpdater(private val context: Context) : () -> Unit {
    /**
     * Does nothing if the application context is not a GalleryApplication or no ability is
     * returned; use closes the ability after the update, even if it throws.
     */
    override fun invoke() {
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
            ability.updateBlockingConfig(
                context,
                "is_need_update_image_quality_enhance",
                "is_need_download_image_quality_enhance",
                "image_quality_enhance_detect_state"
            )
        }
    }
}
