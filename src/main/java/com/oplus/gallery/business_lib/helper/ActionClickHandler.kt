/*
 * Handles a dialog click for one item's delete-recycled, recycle or restore action. Delete and
 * restore clicks are tracked first, whichever button was pressed; only the confirm button then
 * notifies the listener and passes the single item path to the matching helper method. Each helper
 * callback reports a completed count of 1 to the listener, and only when its error code is 0.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.track.RecycleTrackHelper
import com.oplus.gallery.foundation.tracing.helper.CardCaseTrackHelper

class ActionClickHandler(
    private val actionId: String,
    private val helper: BottomMenuHelper,
    private val confirmProgressListener: BottomMenuHelper.ProgressListener?,
    private val itemPath: Path?,
    private val cShotCount: Int,
    private val trackCallerEntry: TrackCallerEntry,
    private val setPathString: String?
) : (Int) -> Unit {
    override fun invoke(clickId: Int) {
        if (this.actionId == "action_delete_recycled") {
            // Only the delete-recycled action updates the helper's first-delete state, and it does
            // so on every click, not just on confirm.
            this.helper.changeFirstDeleteState(this.actionId)
            // The tracked result is 1 for a click id of -3 and 2 for any other id.
            val operation = if (clickId == -3) 1 else 2
            RecycleTrackHelper.trackAndSendOperationClick(5, deleteType = "delete", actionResult = operation, count = "1")
        } else if (this.actionId == "action_restore") {
            val operation2 = if (clickId == -3) 1 else 2
            RecycleTrackHelper.trackAndSendOperationClick(20, "restore", actionResult = operation2, count = "1")
        }
        // -3 is the confirming button of the dialog
        if (clickId == -3) {
            this.confirmProgressListener?.onClickPositive()
            when (actionId) {
                "action_delete_recycled" -> helper.deleteRecycled(listOf(itemPath), trackCallerEntry) { value, errorCode ->
                    if (errorCode == 0) {
                        confirmProgressListener?.onProgressComplete(1, value)
                    }
                }
                "action_recycle" -> helper.recycle(listOf(itemPath), cShotCount > 0, trackCallerEntry) { value, errorCode ->
                    if (errorCode == 0) {
                        confirmProgressListener?.onProgressComplete(1, value)
                        // A successful recycle also counts a card case delete, but only when the
                        // set path string equals the card case album path string.
                        if (setPathString == SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY.toString()) {
                            CardCaseTrackHelper.trackCardCaseDeleteCountFromPhotoPage()
                        }
                    }
                }
                "action_restore" -> this.helper.restore(listOf(itemPath), cShotCount > 0, trackCallerEntry) { value, errorCode ->
                    if (errorCode == 0) {
                        confirmProgressListener?.onProgressComplete(1, value)
                    }
                }
            }
        }
    }
}
