/*
 * Receives the selection's image and video counts in a Bundle and writes them into IntRefs shared
 * with the caller. It then starts photo creation through the helper with those counts and the page
 * and tracking details given at construction. Keys missing from the Bundle count as 0.
 */
package com.oplus.gallery.business_lib.helper

import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.Ref

internal class PhotoCreationCallback(
    private val imageCount: Ref.IntRef,
    private val videoCount: Ref.IntRef,
    private val helper: BottomMenuHelper,
    private val fragment: BaseFragment,
    private val bottomNavigationBar: BottomNavigationView?,
    private val set: Set<Path>,
    private val currentPage: String?,
    private val trackCallerEntry: TrackCallerEntry,
    private val albumNavigationTrackPageInfo: String?
) : (Bundle) -> Unit {
    override fun invoke(data: Bundle) {
        imageCount.element = data.getInt("key_image_count", 0)
        videoCount.element = data.getInt("key_video_count", 0)
        // The counts are read back from the refs just written, so the helper and the caller see
        // the same values.
        helper.photoCreation(
            fragment, imageCount.element, videoCount.element, bottomNavigationBar,
            set, currentPage, trackCallerEntry, albumNavigationTrackPageInfo
        )
    }
}
