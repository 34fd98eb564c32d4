/*
 * Reacts to updates for the Olive editor screen, with kind choosing the stream it handles: 0 is
 * cover frames, 1 is original-cover frames, and anything else is the thumbnail list. A cover frame
 * is stored on the controller only when its time matches the time the controller currently holds.
 * Thumbnail updates refresh the adapter, reposition the seek bar, rebuild the recommendation views
 * and tip position, and then seek the video.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveCoverItem
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController

class  OliveDataObserver(
  private val controller: EditorOliveUIController,
  private val kind: Int,
) : Observer<Any?> {
  override fun onChanged(value: Any?) {
    var bitmap: Bitmap? = null
    when (kind) {
      0 -> {
        val item = value as OLiveCoverItem
        bitmap = item.bitmap
        // A null or recycled bitmap is logged and dropped before the controller is touched.
        if (bitmap == null || bitmap.isRecycled) {
          GLog.w("EditorOliveUIController") { "[coverItem] bitmap is null or recycled, timeMs: ${item.timeMs}, coverTimeMs: ${controller.coverPhotoTimeMs}" }
          return
        }
        // Frames for other times are ignored: with coverPhotoTimeMs at 1500, an item at 1200
        // leaves coverBitmap unchanged.
        if (controller.coverPhotoTimeMs == item.timeMs) {
          controller.coverBitmap = item.bitmap
        }
      }
      1 -> {
        val item = value as OLiveCoverItem
        bitmap = item.bitmap
        if (bitmap == null || bitmap.isRecycled) {
          GLog.w("EditorOliveUIController") { "[originalCoverItem] bitmap is null or recycled, timeMs: ${item.timeMs}, originalTimeMs: ${controller.originalPhotoTimeMs}" }
          return
        }
        // The same time-matching rule applies here, against originalPhotoTimeMs.
        if (controller.originalPhotoTimeMs == item.timeMs) {
          controller.originalCoverBitmap = item.bitmap
        }
      }
      else -> {
        val list = value as List<OLiveThumbnailItem>
        GLog.d("EditorOliveUIController", "[oLiveThumbnailDataLiveDataObserver] size = ${list.size}")
        controller.thumbnailAdapter.updateThumbnailList(list)
        // A value of -1 means no sliding cover time, and the seek bar is left alone. Otherwise the
        // handle is set to that time within the range 0 to totalDurationMs.
        if (controller.slidingCoverPhotoTimeMs != -1L) {
          controller.thumbnailSeekBar.setTrimInitPos(
            controller.totalDurationMs,
            controller.slidingCoverPhotoTimeMs,
            0L,
            controller.totalDurationMs
          )
        }
        controller.initRecommendViews()
        controller.updateSetCoverTipsPosition()
        // The seek runs whether or not the sliding time is -1.
        controller.seekVideoToTime(controller.slidingCoverPhotoTimeMs)
      }
    }
  }
}
