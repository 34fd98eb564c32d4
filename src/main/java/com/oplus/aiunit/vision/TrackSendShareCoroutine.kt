/*
 * Reports a send-to-app share to two tracking helpers, using selection and conversion state read
 * from the fragment. The coroutine scope argument is not used. All values are read up front, and
 * both events are sent only when the fragment has a non-null selection.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.tracing.helper.HdrTrackInfo
import com.oplus.gallery.foundation.tracing.helper.HdrType
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.sharepage.sendbyapp.PagerSendByAppsFragment
import kotlinx.coroutines.CoroutineScope

class TrackSendShareCoroutine(private val fragment: PagerSendByAppsFragment, private val packageName: String) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val trackCallerEntry = fragment.galleryShareDialog?.trackCallerEntry
        // When the convert helper is absent, the defaults are a count of 0L, a status of "0" and
        // empty HdrTrackInfo objects.
        val totalShareCount = fragment.shareConvertHelper?.trackNumHeifShare ?: 0L
        val trackTranscodingStatus = fragment.shareConvertHelper?.trackTranscodingStatus ?: "0"
        val hlgTrackInfo = fragment.shareConvertHelper?.hlgTrackInfo ?: HdrTrackInfo()
        val dolbyTrackInfo = fragment.shareConvertHelper?.dolbyTrackInfo ?: HdrTrackInfo()
        // If selectionData or its selected items are null, neither tracking call runs.
        fragment.selectionData?.getSelectedItems()?.let { selectedImageItems ->
            val itemCount = selectedImageItems.size
            val selectedVideoCount = TypeFilterUtils.getSelectedVideoCount(selectedImageItems)
            // Every item that is not a video is counted as a photo. For example, 5 selected items
            // with 2 videos give 3 photos.
            val selectedPhotoCount = itemCount - selectedVideoCount
            val trackAlbumPageInfo = trackCallerEntry?.trackAlbumPageInfo
            // The map always holds exactly two entries, HLG and DOLBY, even when both values are
            // defaults.
            val hdrTrackInfoMap = mutableMapOf<HdrType, HdrTrackInfo>().apply {
                put(HdrType.HLG, hlgTrackInfo)
                put(HdrType.DOLBY, dolbyTrackInfo)
            }
            LaunchExitPopupTrackHelper.trackSendShareClick(
                packageName, selectedPhotoCount, selectedVideoCount, trackAlbumPageInfo,
                totalShareCount, trackTranscodingStatus, hdrTrackInfoMap,
            )
            // The menu event uses the fixed item id "1", sends the counts as strings and sends the
            // package name as the target.
            AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                itemId = "1",
                albumName = trackCallerEntry?.currentAlbumName,
                path = trackCallerEntry?.path,
                currentPage = trackCallerEntry?.trackAlbumPageInfo,
                imageCount = selectedPhotoCount.toString(),
                videoCount = selectedVideoCount.toString(),
                sendTo = packageName,
            )
        }
    }
}
