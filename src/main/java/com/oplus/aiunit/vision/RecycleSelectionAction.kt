/*
 * Builds a three-stage callback chain that recycles the selected gallery paths through
 * BottomMenuHelper. Invoking it with the selected paths asks the helper's selection for image and
 * video counts, which arrive as a Bundle. RecycleBundleAction reads those counts, picks a media
 * type and opens the clear-album dialog. RecycleResultAction then acts on the dialog's click id.
 * Each stage carries its inputs forward through constructor parameters. isContainCShot is a shared
 * Ref, so a value written in the bundle stage is visible to whoever owns the Ref.
 */
package com.oplus.aiunit.vision

import android.content.res.Resources
import android.os.Bundle

import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

import kotlin.jvm.internal.Ref

internal class RecycleSelectionAction(
    private val helper: BottomMenuHelper,
    private val actionId: String,
    private val isContainCShot: Ref.BooleanRef,
    private val resource: Resources,
    private val totalItemCount: Int,
    private val trackCallerEntry: TrackCallerEntry,
    private val actionCallback: ((List<Path>?, Int) -> Unit)?,
) : (Set<Path>) -> Unit {
    override fun invoke(selectedPositionSet: Set<Path>) {
        // Because of the safe call, a null mSelection stops the chain here: no dialog opens and
        // actionCallback is never invoked.
        helper.mSelection?.getSelectedItemImageAndVideoCount(
            RecycleBundleAction(
                helper = helper,
                actionId = actionId,
                isContainCShot = isContainCShot,
                selectedPositionSet = selectedPositionSet,
                resource = resource,
                totalItemCount = totalItemCount,
                trackCallerEntry = trackCallerEntry,
                actionCallback = actionCallback
            )
        )
    }

    class RecycleBundleAction(
        private val helper: BottomMenuHelper,
        private val actionId: String,
        private val isContainCShot: Ref.BooleanRef,
        private val selectedPositionSet: Set<Path>,
        private val resource: Resources,
        private val totalItemCount: Int,
        private val trackCallerEntry: TrackCallerEntry,
        private val actionCallback: ((List<Path>?, Int) -> Unit)?,
    ) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            // Missing keys read as 0, so a bundle without an image count skips the CShot check
            // below.
            val imageCount = bundle.getInt("key_image_count", 0)
            val videoCount = bundle.getInt("key_video_count", 0)
            val (colorNormal, colorAttention) = helper.clearAlbumDialogNewButtonTextColor()
            // Only the "action_recycle" action with at least one image recomputes the flag.
            // Otherwise the Ref keeps its earlier value, which may be a true left by a previous
            // call.
            if (("action_recycle" == actionId) && (imageCount > 0)) {
                isContainCShot.element =
                    helper.isContainCShot(selectedPositionSet.toList())
            }
            // When the flag is true, the media type is fixed at 2 whatever the counts are.
            // Otherwise the helper derives it from the video and image counts.
            val mediaType = if (isContainCShot.element) {
                2
            } else {
                helper.getMediaType(videoCount, imageCount)
            }
            helper.showClearAlbumDialog(
                resource,
                totalItemCount,
                imageCount,
                videoCount,
                colorAttention,
                colorNormal,
                mediaType,
                RecycleResultAction(
                    helper,
                    totalItemCount,
                    trackCallerEntry,
                    actionCallback,
                    selectedPositionSet,
                    imageCount,
                    videoCount
                )
            )
        }

        class RecycleResultAction(
            private val helper: BottomMenuHelper,
            private val totalItemCount: Int,
            private val trackCallerEntry: TrackCallerEntry,
            private val actionCallback: ((List<Path>?, Int) -> Unit)?,
            private val selectedPositionSet: Set<Path>,
            private val imageCount: Int,
            private val videoCount: Int,
        ) : (Int) -> Unit {
            override fun invoke(clickId: Int) {
                // A click id of -3 skips the tracking and the per-item recycle below. It hands off
                // to doSelectionRecycleAction with totalItemCount and a null path list.
                if (clickId == -3) {
                    helper.doSelectionRecycleAction(
                        "action_recycle_all", totalItemCount, null, true,
                        trackCallerEntry, false, null, null, actionCallback
                    )
                } else {
                    // Every other click id, -2 included, is tracked with the image, video and
                    // total counts before anything else happens.
                    helper.doAlbumsActionTrackOnRecycle(
                        "action_recycle_all", clickId, selectedPositionSet,
                        trackCallerEntry, imageCount, videoCount, totalItemCount
                    )
                    // Any id other than -3 and -2 recycles the selected paths as a list and then
                    // records a send click, e.g. 4 images and 1 video are passed on as those
                    // counts.
                    if (clickId != -2) {
                        helper.recycle(
                            selectedPositionSet.toList(),
                            true,
                            trackCallerEntry,
                            actionCallback
                        )
                        helper.trackSendClick(imageCount, videoCount)
                    } else {
                        // For -2 nothing is recycled; the callback receives null paths and code 3
                        // instead.
                        actionCallback?.invoke(null, 3)
                    }
                }
            }
        }
    }
}
