/*
 * Refreshes three image-quality-enhance settings keys through the settings ability, reached from
 * the view model's application context.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM

class ImageQualityEnhanceUpdater(private val vm: ImageQualityEnhanceVM) : () -> Unit {
    /**
     * Nothing runs if the application context is not a GalleryApplication or no settings ability
     * is returned. use closes the ability after the update returns, even if it throws.
     */
    override fun invoke() {
        ((vm.app.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java))
            ?.use {
                // The three keys are passed together in one call, in this order.
                it.updateBlockingConfig(
                    vm.app,
                    "is_need_update_image_quality_enhance",
                    "is_need_download_image_quality_enhance",
                    "image_quality_enhance_detect_state"
                )
            }
    }
}
