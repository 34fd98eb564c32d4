/*
 * Turns counted media into a fully worded action dialog. On invoke it fills the shared image and
 * video refs, derives a media type code and asks BottomMenuHelper for the title and tips. It then
 * picks the confirm button string and passes everything to an AlbumsActionDialogCallback. That
 * callback opens the dialog and routes the pressed button through AlbumsRecycleCallback. The refs
 * are written before the callback is built and invoked, so later tracking reads the final counts.
 */
package com.oplus.gallery.business_lib.helper

import android.content.res.Resources
import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryCommonListConfig
import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.internal.Ref

class AlbumsCountCallback(
    val actionId: String,
    val imageCount: Ref.IntRef,
    val specialCount: Bundle,
    val videoCount: Ref.IntRef,
    val isContainCShot: Ref.BooleanRef,
    val helper: BottomMenuHelper,
    val set: Set<Path>,
    val totalSelectedCount: Int,
    val totalItemCount: Int,
    val resource: Resources,
    val selectedAlbumName: String?,
    val neutralButtonTextColor: Int?,
    val isFromTimeline: Boolean,
    val trackCallerEntry: TrackCallerEntry,
    val actionCallback: ((List<Path>?, Int) -> Unit)?,
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // Whole-album restore and delete take their counts from specialCount, given at
        // construction, instead of the bundle passed to invoke.
        if (actionId == "action_restore_all" ||
            actionId == "action_delete_all"
        ) {
            imageCount.element = specialCount.getInt(
                "key_image_count",
                0
            )
            videoCount.element = specialCount.getInt(
                "key_video_count",
                0
            )
        } else {
            imageCount.element = bundle.getInt(
                "key_image_count",
                0
            )
            videoCount.element = bundle.getInt(
                "key_video_count",
                0
            )
            // The CShot check only runs for "action_recycle" with at least one image. Otherwise
            // isContainCShot keeps whatever value the ref already held.
            if (actionId == "action_recycle" && imageCount.element > 0) {
                isContainCShot.element = helper.isContainCShot(set.toList())
            }
        }
        val videoCount = this.videoCount.element
        val pictureCount = imageCount.element
        var selectedCount = totalSelectedCount
        val totalCount = totalItemCount
        val containCShot = isContainCShot.element
        // This receives the original totalSelectedCount, because the override below changes the
        // local var after this call. The override only affects the title, message and button text.
        val callback = AlbumsActionDialogCallback(
            actionId,
            helper,
            set,
            selectedCount,
            totalCount,
            neutralButtonTextColor,
            isFromTimeline,
            imageCount,
            this.videoCount,
            trackCallerEntry,
            actionCallback
        )
        val isCloudAlbum =
            ApiDmManager.cloudSyncDM.isAlbumSyncSwitchOpen()
        // Actions on the whole album count every item as selected
        if (actionId == "action_delete_all" || actionId == "action_restore_all") {
            selectedCount = totalCount
        }
        // Type code: 1 when there are no videos, 3 when there are no pictures, 2 for a mix or
        // whenever CShot content is present. For example, 4 pictures and 0 videos give 1. With 0
        // and 0 the video check comes first, so the result is 1.
        val type = when {
            !containCShot -> {
                if (videoCount == 0) {
                    1
                } else if (pictureCount == 0) {
                    3
                } else {
                    2
                }
            }

            else -> {
                2
            }
        }
        // With album sync on, recycle-all skips the normal wording path and uses
        // getRecycleDeleteTitles with no countdown. As in the final call, msg fills the callback's
        // title slot and title fills its detail-tips slot.
        if (isCloudAlbum && actionId == "action_recycle_all") {
            val (title, msg, tips) = helper.getRecycleDeleteTitles(
                resource,
                isAllSelected = true,
                spaceSize = 2
            )
            callback(msg, tips, title, false)
            return
        }

        val title = helper.getActionTitle(
            resource,
            actionId,
            type,
            false,
            selectedCount,
            selectedAlbumName,
            totalCount
        )
        val msg = helper.makeTipsMessage(
            actionId,
            isCloudAlbum,
            type,
            selectedAlbumName,
            false,
            selectedCount,
            totalCount
        )
        // Every action other than the two restore actions counts as a delete for choosing the
        // button text.
        val isDeleteDialog =
            actionId != "action_restore" && actionId != "action_restore_all"
        // Album recycle and permanent deletes get fixed strings. Other actions depend on whether
        // everything is selected: "action_recycle" with 5 of 5 gives base_comfirm_delete_all, and
        // 2 of 5 gives base_comfirm_delete. Restore gives base_restore either way.
        val msgResId = when (actionId) {
            "action_recycle_album" -> R.string.base_comfirm_delete
            "action_delete_all" -> R.string.base_delete_single_permanently
            "action_delete_recycled" -> R.string.base_delete_single_permanently
            else -> {
                if (selectedCount == totalCount) {
                    if (isDeleteDialog) {
                        R.string.base_comfirm_delete_all
                    } else {
                        R.string.base_restore
                    }
                } else {
                    if (isDeleteDialog) {
                        R.string.base_comfirm_delete
                    } else {
                        R.string.base_restore
                    }
                }
            }
        }
        val buttonText = resource.getString(msgResId)
        // The countdown tips apply only to "action_recycle" with sync on, when the config allows
        // them for this count. Reporting that the dialog was shown happens while this flag is
        // computed.
        val tipsShow =
            if (actionId == "action_recycle" &&
                isCloudAlbum &&
                GalleryCommonListConfig.isNeedShowCountDownTime(selectedCount)
            ) {
                ApiDmManager.cloudSyncDM.trackShowDeleteDialog(
                    selectedCount
                )
                true
            } else {
                false
            }
        // The argument order matches the recycle-all call above: message, button text, title,
        // countdown flag.
        callback(msg, buttonText, title, tipsShow)
    }
}
