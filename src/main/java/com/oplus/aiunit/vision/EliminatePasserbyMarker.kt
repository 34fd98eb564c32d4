/*
 * Marks the remove-all-passersby feature as used in the settings ability, which it reaches through
 * the application that owns the view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM

class EliminatePasserbyMarker(private val vm: EliminateVM) {

    fun markUsed() {
        val context = vm.editingVM.getApplication<android.app.Application>().applicationContext
        val application = context as? GalleryApplication

        // If the context is not a GalleryApplication or no settings ability is returned, nothing
        // is marked and no error is raised.
        application?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.markEliminateAllPasserbyUsed()
        }
    }

}
