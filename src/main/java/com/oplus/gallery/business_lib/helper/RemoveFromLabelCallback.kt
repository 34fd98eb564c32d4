/*
 * Handles the button for removing one item from a label. The neutral button removes itemPath from
 * labelId and hands onCompleted to removeFromLabel to report the outcome. Any other button calls
 * onCompleted directly with "result_cancel" and no data.
 */
package com.oplus.gallery.business_lib.helper

import android.content.DialogInterface
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

class RemoveFromLabelCallback(
    val onCompleted: (String, Map<String, Any>?) -> Unit,
    val helper: BottomMenuHelper,
    val itemPath: Path,
    val labelId: Int,
    val trackCallerEntry: TrackCallerEntry,
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            helper.removeFromLabel(listOf(itemPath), labelId, trackCallerEntry, onCompleted)
        } else {
            onCompleted("result_cancel", null)
        }
    }
}
