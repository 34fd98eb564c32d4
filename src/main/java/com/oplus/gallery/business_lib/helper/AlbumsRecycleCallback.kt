/*
 * Handles the button pressed on an album action dialog. The neutral button confirms and any other
 * button cancels. It first records the first-delete state and sends timeline cancel tracking.
 * Confirming "action_recycle_all" turns album sync off, and then the action is reported. Finally
 * it either reports the cancellation through actionCallback or runs the helper operation that
 * matches actionId.
 */
package com.oplus.gallery.business_lib.helper

import android.content.DialogInterface
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import kotlin.jvm.internal.Ref

class AlbumsRecycleCallback(
    val helper: BottomMenuHelper,
    val actionId: String,
    val isFromTimeline: Boolean,
    val imageCount: Ref.IntRef,
    val videoCount: Ref.IntRef,
    val showBatchCloudDeleteDialog: Boolean,
    val set: Set<Path>,
    val trackCallerEntry: TrackCallerEntry,
    val totalItemCount: Int,
    val actionCallback: ((List<Path>?, Int) -> Unit)?,
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        helper.changeFirstDeleteState(actionId)
        // Timeline cancel tracking covers only "action_recycle" and uses the counts from the
        // shared refs. The batch cloud-delete cancel is also sent when the countdown dialog was
        // shown.
        if (isFromTimeline && which == DialogInterface.BUTTON_NEGATIVE) {
            if (actionId == "action_recycle") {
                TimelineTrackHelper.trackSendNavigationClick(
                    "5",
                    imageCount.element,
                    videoCount.element,
                    operResult = "2"
                )
                if (showBatchCloudDeleteDialog) {
                    LaunchExitPopupTrackHelper.trackSendCloudBatchDelete(
                        helper.batchDialogMessage,
                        "cancel"
                    )
                }
            }
        }

        // Sync is switched off before the tracking and the recycle below run.
        if (actionId == "action_recycle_all" && which == DialogInterface.BUTTON_NEUTRAL) {
            ApiDmManager.cloudSyncDM.setAlbumSyncSwitchDirectly(
                false
            )
        }
        // This runs for every button before the early return, so cancels are reported as well as
        // confirmations.
        helper.doAlbumsActionTrackOnRecycle(
            actionId,
            which,
            set,
            trackCallerEntry,
            imageCount.element,
            videoCount.element,
            totalItemCount
        )
        // Any non-neutral button reports null paths with code 3 and changes nothing. If
        // actionCallback is null, nobody is notified.
        if (which != DialogInterface.BUTTON_NEUTRAL) {
            actionCallback?.invoke(null, 3)
            return
        }
        // "action_recycle" and "action_recycle_all" take the same steps. An unknown actionId does
        // nothing and never calls actionCallback.
        when (actionId) {
            "action_recycle" -> {
                helper.recycle(
                    set.toList(),
                    true,
                    trackCallerEntry,
                    actionCallback
                )
                // The click is tracked after the recycle call, using the counts filled in when the
                // dialog was prepared.
                helper.trackSendClick(imageCount.element, videoCount.element)
            }

            "action_recycle_all" -> {
                helper.recycle(
                    set.toList(),
                    true,
                    trackCallerEntry,
                    actionCallback
                )
                helper.trackSendClick(imageCount.element, videoCount.element)
            }

            "action_restore" -> {
                helper.restore(
                    set.toList(),
                    true,
                    trackCallerEntry,
                    actionCallback
                )
            }

            "action_restore_all" -> {
                helper.restoreAll(
                    set.toList(),
                    trackCallerEntry,
                    actionCallback
                )
            }

            "action_delete_recycled" -> {
                helper.deleteRecycled(
                    set.toList(),
                    trackCallerEntry,
                    actionCallback
                )
            }

            "action_delete_all" -> {
                helper.deleteAllRecycled(
                    set.toList(),
                    trackCallerEntry,
                    actionCallback
                )
            }

            "action_recycle_album" -> {
                helper.recycleAlbum(
                    set.toList(),
                    trackCallerEntry,
                    actionCallback
                )
            }

            else -> {
            }
        }
    }
}
