package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateIntroductionBuilder

/**
 * Marks the AI eliminate introduction and, if supported, the passer-by eliminate introduction
 * as used, according to the flags captured at construction time.
 */
class EliminateIntroductionMarker(
    private val builder: EliminateIntroductionBuilder,
    private val isAIEliminateFirstUse: Boolean,
    private val isPasserbyEliminateFirstUse: Boolean,
) : () -> Unit {

    override fun invoke() {
        val context = builder.context
        val appContext = context?.applicationContext

        // Nothing is marked unless the application context is a GalleryApplication that provides
        // the settings ability.
        val settingsAbility = (appContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)

        settingsAbility?.use {
            if (isAIEliminateFirstUse) {
                it.markAIEliminateIntroductionUsed()
            }
            // The passer-by mark also needs isPassersSupported, which is read at invoke time, not
            // at construction.
            if (isPasserbyEliminateFirstUse && builder.isPassersSupported) {
                it.markPasserbyEliminateIntroductionUsed()
            }
        }
    }
}
