/*
 * Resolves a content URI to an item path and then to its default album, and runs the slot update
 * on the main thread. If either lookup returns null, it logs and returns without calling
 * updateSlot.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.content.Intent
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "PhotoInputArgumentsViewModel"

internal suspend fun updateSlotByNewDataSource(
    uri: Uri,
    intent: Intent,
    sourceAlbumPath: Path,
    updateSlot: (intent: Intent?, isUseNewDataSource: Boolean?, itemPath: Path?,
                 targetAlbumPath: Path) -> Unit,
    isUseNewDataSource: Boolean?,
    editSkill: String?
) {
    GLog.d(TAG, "updateSlotByNewDataSource, get path by uri")
    // Uses the intent's MIME type together with the URI to find the item path.
    val itemPath = DataManager.findPathByUri(uri, intent.type) ?: run {
        GLog.d(TAG, "updateSlotByNewDataSource, path is null!")
        return
    }
    val targetAlbumPath = DataManager.getDefaultSetOf(itemPath) ?: run {
        GLog.d(TAG, "updateSlotByNewDataSource, targetAlbumPath is null!")
        return
    }
    GLog.d(TAG, null, LogUpdateNewSlotPaths(sourceAlbumPath, targetAlbumPath))
    // Switches to the main dispatcher for the callback; a null isUseNewDataSource is resolved
    // there from the album pair and editSkill.
    withContext(Dispatchers.Main) {
        updateSlotWithDataSource(
            updateSlot, intent, isUseNewDataSource, sourceAlbumPath,
            targetAlbumPath, editSkill, itemPath
        )
    }
}
