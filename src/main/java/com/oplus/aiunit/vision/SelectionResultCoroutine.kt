package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.albumsetpage.selection.pictures.PathToUriConvert
import com.oplus.gallery.albumsetpage.selection.pictures.PathsToClipDataConvert
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SelectionResultCoroutine {
    /** SelectionActivity runs it as SelectionResultCoroutine(activity, selectedItems). */
    suspend operator fun invoke(activity: SelectionActivity, selectedItems: Set<Path>) =
        setSelectionResult(activity, selectedItems)

    /**
     * Converts the selected items into the result intent off the main thread, then returns it to the caller.
     */
    suspend fun setSelectionResult(activity: SelectionActivity, selectedItems: Set<Path>) {
        // Flag 1 grants read permission on the returned URIs.
        val intent = Intent().addFlags(1)
        withContext(Dispatchers.CPU) {
            val transformManager = TransformManager(activity, activity.session, true)
            // last() throws NoSuchElementException on an empty set; the data URI is the final item
            // in the set's iteration order.
            intent.data = PathToUriConvert(activity, transformManager).convert(selectedItems.last())
            // A null selectInputData counts as single selection, so no clip data is attached.
            if (activity.selectInputData?.selectMulti == true) {
                intent.clipData = PathsToClipDataConvert(activity, transformManager).convert(selectedItems)
            }
        }
        // -1 is Activity.RESULT_OK; this runs on the caller's dispatcher once withContext has
        // returned.
        activity.setResult(-1, intent)
        activity.finishSelection()
    }
}
