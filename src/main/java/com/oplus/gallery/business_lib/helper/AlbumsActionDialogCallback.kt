/*
 * Opens the confirmation dialog for an album action once its wording is ready. The caller passes
 * in the title, the confirm text, the detail tips and a countdown flag. The button result is
 * wrapped in an AlbumsRecycleCallback built from the same state. Permanent-delete actions then go
 * to the delete-confirm dialog and all other actions go to the generic action dialog. The image
 * and video counts are shared references, so counts written before invocation are the ones seen
 * when the pressed button is tracked.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.internal.Ref

class AlbumsActionDialogCallback(
    val actionId: String,
    val helper: BottomMenuHelper,
    val set: Set<Path>,
    val totalSelectedCount: Int,
    val totalItemCount: Int,
    val neutralButtonTextColor: Int?,
    val isFromTimeline: Boolean,
    val imageCount: Ref.IntRef,
    val videoCount: Ref.IntRef,
    val trackCallerEntry: TrackCallerEntry,
    val actionCallback: ((List<Path>?, Int) -> Unit)?,
) : (String?, String, String?, Boolean) -> Unit {
    override fun invoke(
        title: String?,
        confirmMsg: String,
        detailTips: String?,
        isNeedShowCountDownTime: Boolean,
    ) {
        val recycleCallback = AlbumsRecycleCallback(
            helper,
            actionId,
            isFromTimeline,
            imageCount,
            videoCount,
            isNeedShowCountDownTime,
            set,
            trackCallerEntry,
            totalItemCount,
            actionCallback
        )
        if (actionId == "action_delete_recycled" ||
            actionId == "action_delete_all"
        ) {
            // When every item is selected, a partial delete is shown as "action_delete_all": 5 of
            // 5 selected gives "action_delete_all", while 3 of 5 keeps "action_delete_recycled".
            // Only the dialog id changes, because recycleCallback was already built with the
            // original actionId and dispatches on that.
            val id =
                if (totalSelectedCount == totalItemCount) {
                    "action_delete_all"
                } else {
                    actionId
                }
            helper.showDeleteConfirmDialog(
                set.toList(), title, detailTips, confirmMsg, id,
                recycleCallback,
                null
            )
        } else {
            // neutralButtonTextColor is only used on this path; the delete-confirm dialog does not
            // receive it.
            helper.showActionDialog(
                confirmMsg,
                title,
                detailTips,
                neutralButtonTextColor,
                actionId,
                recycleCallback
            )
        }
    }
}
