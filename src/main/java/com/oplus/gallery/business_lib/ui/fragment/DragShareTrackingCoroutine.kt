/*
 * Reports a drag-share result to floating window tracking, with selected image and video counts
 * fetched asynchronously from the list view model.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.os.Bundle

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.track.FloatingWindowTrackHelper
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel

import java.lang.ref.WeakReference

internal suspend fun trackDragShare(listViewVmRef: WeakReference<ListViewModel<MediaItem, ItemViewData>>, result: Boolean) {
    // If the view model has been collected, the bundle is null and both counts are passed as null.
    val bundle: Bundle? = listViewVmRef.get()?.getSelectedItemImageAndVideoCountAsync()
    // A true result is sent as "1" and a false one as "2"; the two "0" arguments never vary.
    FloatingWindowTrackHelper.trackDragShare(
        bundle?.getInt("key_image_count"),
        bundle?.getInt("key_video_count"),
        "0",
        "0",
        if (result) "1" else "2",
    )
}
