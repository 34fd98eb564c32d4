/*
 * Records the user's AI privacy agreement in settings, then asks the permission observer, on the
 * UI dispatcher, to check permission again.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * use closes the settings ability after the update. If the context is not a GalleryApplication or
 * no ability exists, the update is skipped, but the permission check still runs.
 */
internal suspend fun EliminateVM.AiEliminateVMImpl.updatePrivacyConfigTask() {
    (outer.app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
        it.updateBlockingConfig(outer.app, "is_agree_ai_unit_privacy")
    }
    // Starts only after updateBlockingConfig has returned; nothing happens if there is no
    // permission observer.
    withContext(Dispatchers.UI) {
        aiFuncPermissionObserver?.checkPermission()
    }
}
