/*
 * Handles the choice on a dialog about a single face item. Confirm frees that one path from the
 * group and hands onCompleted on to that call.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

internal class DialogChoiceHandler(
    private val onCompleted: (String, Map<String, Any?>?) -> Unit,
    private val helper: BottomMenuHelper,
    private val itemPath: Path,
    private val groupId: Long,
    private val trackCallerEntry: TrackCallerEntry
) : Function1<Int, Unit> {
    override fun invoke(dialogChoiceCode: Int) {
        // -3 表示点击了确认按钮
        if (dialogChoiceCode != -3) {
            onCompleted.invoke("result_cancel", null)
            return
        }
        helper.freeFaceFromGroup(
            listOf(itemPath),
            groupId,
            trackCallerEntry, onCompleted
        )
    }
}
