/*
 * Marks the passerby eliminate tips as used through the app's ISettingsAbility. Nothing happens
 * when the application context is not a GalleryApplication or no ability is returned; otherwise
 * the ability is closed by use once the call finishes.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

private suspend fun EditingVM.markPasserbyTipsUsed() {
    (application.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
        it.markPasserbyEliminateTipsUsed()
    }
}
