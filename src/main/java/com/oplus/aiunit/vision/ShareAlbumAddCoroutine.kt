/*
 * Adds selected items to a shared album through cloud sync on the CPU dispatcher, then notifies
 * the activity once that call returns.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.standard_lib.app.CPU
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareAlbumAdd(
    activity: SelectionActivity, selectedItems: Set<Path>
) {
    withContext(Dispatchers.CPU) {
        ApiDmManager.cloudSyncDM.addToShareAlbum(
            WeakReference(activity),
            activity.getIntent().extras?.getString("add_in_album_client_groupId"),
            selectedItems.mapTo(ArrayList<String>()) { it.getSuffix().toString() })
    }
    // Runs back on the caller's context after withContext resumes.
    activity.onSelectedItemsAdded()
}

@Suppress("FunctionName")
suspend fun ShareAlbumAddCoroutine(activity: SelectionActivity, selectedItems: Set<Path>) = shareAlbumAdd(activity, selectedItems)
