/*
 * Tracks the last selected path and opens single editing through the editor AI entry with that
 * path's content URI.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager

suspend fun singleEditCoroutine(
    selectedPath: Set<Path>,
    currActivity: SelectionActivity
) {
    // last() follows the set's iteration order and throws on an empty set.
    val mPath = selectedPath.last()
    currActivity.trackSelection(listOf(mPath))
    // Tracking has already happened when a missing URI returns early here.
    val contentUri = DataManager.getContentUri(mPath) ?: return
    ApiDmManager.getEditorAiDM().enterSingleEdit(
        contentUri,
        32768,
        currActivity
    )
}

@Suppress("FunctionName")
suspend fun SingleEditCoroutine(selectedPath: Set<Path>, currActivity: SelectionActivity) = singleEditCoroutine(selectedPath, currActivity)
