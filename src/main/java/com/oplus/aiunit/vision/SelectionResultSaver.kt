/*
 * Completes a selection in three steps. It fills a fresh intent on the CPU dispatcher, then logs
 * it, sets it as an OK result and finishes the selection. The intent carries the read-uri grant
 * flag so the receiver can open the returned uris.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Intent
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "SelectionActivity"

class SelectionResultSaver(
    private val activity: SelectionActivity,
    private val selectInputData: SelectInputData,
    private val selectedItems: Set<@JvmSuppressWildcards Path>
) {
    suspend fun start() {
        val rtnIntent = Intent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // withContext suspends until fill finishes, so the result is set only after the intent is
        // complete, and a fill exception skips setResult entirely.
        withContext(Dispatchers.CPU) {
            SelectionResultFiller(activity, selectInputData, selectedItems, rtnIntent).fill()
        }

        GLog.d(TAG, "save result is $rtnIntent")
        activity.setResult(Activity.RESULT_OK, rtnIntent)
        activity.finishSelection()
    }
}
