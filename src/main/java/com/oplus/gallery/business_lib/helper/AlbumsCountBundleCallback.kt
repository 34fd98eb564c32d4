/*
 * Reads image and video counts from a result bundle, stores them in the shared refs and opens a
 * "remove" confirm dialog whose message is pluralized by media kind. The pressed button goes to
 * AlbumsTrackRemoveCallback. It reads the same refs for tracking and removes the paths in set from
 * labelId.
 */
package com.oplus.gallery.business_lib.helper

import android.content.res.Resources
import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.internal.Ref

class AlbumsCountBundleCallback(
    val imageCount: Ref.IntRef,
    val videoCount: Ref.IntRef,
    val resource: Resources,
    val helper: BottomMenuHelper,
    val trackCallerEntry: TrackCallerEntry,
    val set: Set<Path>,
    val labelId: Int,
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // Missing keys count as 0, which steers the message choice below.
        imageCount.element = bundle.getInt(
            "key_image_count",
            0
        )
        videoCount.element = bundle.getInt(
            "key_video_count",
            0
        )
        val msgDetail: String

        val title = resource.getString(R.string.base_side_pane_remove)
        val stringId = R.plurals.base_characters_merge_selection_photo
        val projectStringId = R.plurals.base_characters_move_selection_project
        // With no images the video plural is used, and with no videos the photo plural. A mix uses
        // the combined plural with the sum, so 2 images and 3 videos give quantity 5. If both
        // counts are 0, the first branch applies and shows the video string with quantity 0.
        if (imageCount.element == 0) {
            val videoDelete = R.plurals.base_characters_move_selection_video
            msgDetail = resource.getQuantityString(
                videoDelete,
                videoCount.element,
                videoCount.element
            )
        } else if (videoCount.element == 0) {
            val picDelete = stringId
            msgDetail = resource.getQuantityString(
                picDelete,
                imageCount.element,
                imageCount.element
            )
        } else {
            val projectDelete = projectStringId
            msgDetail = resource.getQuantityString(
                projectDelete,
                imageCount.element + videoCount.element,
                imageCount.element + videoCount.element
            )
        }
        val extraButton = "action_not_this_label"
        val deleteCallback = AlbumsTrackRemoveCallback(
            trackCallerEntry,
            imageCount,
            videoCount,
            helper,
            set,
            labelId
        )
        // The dialog gets an extra button id, and its result is handled entirely by
        // deleteCallback.
        helper.createAlertDialog(
            title,
            msgDetail = msgDetail,
            extraButton = extraButton,
            callback = deleteCallback
        )
    }
}
