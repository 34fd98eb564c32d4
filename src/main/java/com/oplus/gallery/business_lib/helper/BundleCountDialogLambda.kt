/*
 * Turns an image and video count bundle into a removal confirm dialog. It stores both counts in
 * the shared IntRef holders, picks a plural message by which count is zero, and opens an alert
 * whose click handler reads the same holders for tracking.
 */
package com.oplus.gallery.business_lib.helper

import android.content.res.Resources
import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.internal.Ref

internal class BundleCountDialogLambda(
    private val imageCount: Ref.IntRef,
    private val videoCount: Ref.IntRef,
    private val resource: Resources,
    private val helper: BottomMenuHelper,
    private val trackCallerEntry: TrackCallerEntry,
    private val set: Set<Path>,
    private val groupId: Long
) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        // A missing key reads as 0. Writing into the refs lets ConfirmActionClickHandler see these
        // counts later.
        imageCount.element = bundle.getInt("key_image_count", 0)
        videoCount.element = bundle.getInt("key_video_count", 0)
        // With no images the message is video-only, with no videos it is photo-only, and otherwise
        // it is combined. For example, 2 images and 3 videos use the combined plural with 5. When
        // both counts are zero, the first branch runs with a count of 0.
        val confirmMsg = if (imageCount.element == 0) {
            resource.getQuantityString(
                R.plurals.base_characters_move_selection_video,
                videoCount.element,
                videoCount.element
            )
        } else if (videoCount.element == 0) {
            resource.getQuantityString(
                R.plurals.base_characters_merge_selection_photo,
                imageCount.element,
                imageCount.element
            )
        } else {
            resource.getQuantityString(
                R.plurals.base_characters_move_selection_project,
                imageCount.element + videoCount.element,
                imageCount.element + videoCount.element
            )
        }
        val hint = resource.getString(R.string.base_side_pane_remove)
        helper.createAlertDialog(
            hint = hint,
            confirmMsg = confirmMsg,
            negativeButtonText = "action_not_this_person",
            onDialogClick = ConfirmActionClickHandler(trackCallerEntry, imageCount,
                videoCount, helper, set, groupId)

        )
    }
}
