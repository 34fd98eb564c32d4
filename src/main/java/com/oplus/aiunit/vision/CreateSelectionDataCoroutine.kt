/*
 * Fills the selection manager's selectionData inside a trace section. It reuses the selection
 * stored under the given id and falls back to a new local-album selection.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.viewmodel.pagemanagement.CShotSelectionManager
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.selection.ISelectionAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * Loads the selection data for the given id, or creates a local album selection when none exists.
 */
@Suppress("RedundantSuspendModifier")
internal suspend fun CShotSelectionManager.createSelectionDataCoroutine(initSelectionId: Int) {
    GTrace.traceBegin("CShotSelectionManager.createSelectionData")
    // If the application context is not a GalleryApplication, or no ability comes back, nothing is
    // assigned and selectionData keeps its previous value.
    val selectionAbilityUseInfo = (pageViewModel.viewModelApplication.applicationContext as? GalleryApplication)?.getAppAbility(
        ISelectionAbility::class.java,
    )
    // The ability is held only for this use block, and createSelectionData runs only when
    // getSelectionData returns null for the id.
    selectionAbilityUseInfo?.use { selectionAbility ->
        selectionData = selectionAbility.getSelectionData(initSelectionId)
            ?: selectionAbility.createSelectionData(ISelectionAbility.DataSourceType.TYPE_LOCAL_ALBUM)
    }
    // This matches the traceBegin above. It runs whether or not an ability was found.
    GTrace.traceEnd()
}
