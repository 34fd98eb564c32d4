/*
 * Receives a bundle of image and video counts and stores them in the shared int refs. It then asks
 * the helper to show a safe-box confirmation dialog, and confirming moves the paths with those
 * counts.
 */
package com.oplus.gallery.business_lib.helper

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.internal.Ref

internal class SafeBoxCountBundleCallback(
    private val imageCount: Ref.IntRef,
    private val videoCount: Ref.IntRef,
    private val helper: BottomMenuHelper,
    private val pathList: java.util.ArrayList<Path>,
    private val lifecycle: Lifecycle,
    private val trackCallerEntry: TrackCallerEntry,
    private val actionCallback: ((List<Path>, Int) -> Unit)?
) : (Bundle) -> Unit {
    override fun invoke(it: Bundle) {
        // A missing key yields 0 for that count.
        imageCount.element = it.getInt("key_image_count", 0)
        videoCount.element = it.getInt("key_video_count", 0)
        // The refs are read only when the dialog is confirmed, so any change made to them in
        // between is what the move receives.
        helper.showSafeBoxConfirmDialog(pathList, lifecycle) {
            helper.moveToSafeBox(
                lifecycle,
                pathList,
                imageCount.element,
                videoCount.element,
                trackCallerEntry,
                actionCallback
            )
        }
    }
}
