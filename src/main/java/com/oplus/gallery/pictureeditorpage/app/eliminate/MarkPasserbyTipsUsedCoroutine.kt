/*
 * Marks the passerby eliminate tips as used through the settings ability. It returns silently when
 * the application context is not a GalleryApplication or no ability is found.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

internal class MarkPasserbyTipsUsedCoroutine(
    private val sheet: EliminateSheet,
) {

    suspend fun run() {
        val context = sheet.mPictureContext.getAndroidContext().applicationContext as? GalleryApplication
            ?: return
        val settingsAbility = context.getAppAbility(ISettingsAbility::class.java) as ISettingsAbility?
            ?: return
        // use closes the ability once marking finishes or throws.
        settingsAbility.use {
            it.markPasserbyEliminateTipsUsed()
        }
    }
}
