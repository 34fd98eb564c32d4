/*
 * Receives the selected image and video counts in a bundle. Only when the helper's collage check
 * accepts them does it start the collage flow, with a CollageResultHandler for the outcome.
 */
package com.oplus.gallery.business_lib.helper

import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

internal class CollageCountHandler(
    private val helper: BottomMenuHelper,
    private val fragment: BaseFragment,
    private val set: Set<Path>,
    private val currentPage: String?,
    private val trackCallerEntry: TrackCallerEntry
) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        // Absent keys default to 0 before the check.
        val imageCount = bundle.getInt("key_image_count", 0)
        val videoCount = bundle.getInt("key_video_count", 0)
        if (helper.canCollegeImage(imageCount, videoCount)) {
            helper.onCollageClick(fragment, set, currentPage,
                trackCallerEntry, CollageResultHandler(helper))
        }
    }
}
