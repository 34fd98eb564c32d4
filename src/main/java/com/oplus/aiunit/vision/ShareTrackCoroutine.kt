/*
 * Runs as a coroutine body and reports a share-send click. It reads the share's selection, splits
 * the selected count into videos and photos, and sends a detailed share event only when a
 * shareConvertHelper exists. It then sends the menu-operation event whenever selected items were
 * read. With no selection data or no selected items, it does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.tracing.helper.HdrType
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.sharepage.sendbynearby.SendByNearbyShare
import kotlinx.coroutines.CoroutineScope

/**
 * 发送分享时的点击埋点
 */
class ShareTrackCoroutine(private val share: SendByNearbyShare) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val data = this.share.selectionData
        if (data != null) {
            val selectedItems = data.getSelectedItems()
            if (selectedItems != null) {
                val selectedItemCount = selectedItems.size
                val selectedVideoCount = TypeFilterUtils.getSelectedVideoCount(selectedItems)
                // Photos are every selected item not counted as video: 10 selected with 3 videos
                // gives 7 photos.
                val photoCount = selectedItemCount - selectedVideoCount
                val resolveInfo = this.share.resolveInfo
                val shareConvertHelper = this.share.shareConvertHelper
                // The HEIF, transcoding and HDR figures come only from the convert helper, so this
                // event is skipped without one. resolveInfo must be non-null here, since !! throws
                // otherwise.
                if (shareConvertHelper != null) {
                    LaunchExitPopupTrackHelper.trackSendShareClick(
                        resolveInfo!!.activityInfo.packageName,
                        photoCount,
                        selectedVideoCount,
                        this.share.shareDialog?.trackCallerEntry?.trackAlbumPageInfo,
                        shareConvertHelper.trackNumHeifShare,
                        shareConvertHelper.trackTranscodingStatus,
                        mutableMapOf(
                            HdrType.HLG to shareConvertHelper.hlgTrackInfo,
                            HdrType.DOLBY to shareConvertHelper.dolbyTrackInfo
                        )
                    )
                }
                // resolveInfo is read again from the share rather than reused and must likewise be
                // non-null. The counts are passed as decimal strings and the page fields may be
                // null.
                val resolveInfo2 = this.share.resolveInfo
                AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                    itemId = "1",
                    albumName = this.share.shareDialog?.trackCallerEntry?.currentAlbumName,
                    path = this.share.shareDialog?.trackCallerEntry?.path,
                    currentPage = this.share.shareDialog?.trackCallerEntry?.trackAlbumPageInfo,
                    videoCount = selectedVideoCount.toString(),
                    imageCount = photoCount.toString(),
                    sendTo = resolveInfo2!!.activityInfo.packageName
                )
            }
        }
    }
}
