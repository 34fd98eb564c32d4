/*
 * Turns a list of selected paths into a map from path to media item, run as a scheduler job.
 * Images of type GIF, BMP, icon, TIFF or WebP are dropped. Every other image, and every item whose
 * media type is not image, is kept. The job returns null if it is cancelled, if it is interrupted
 * before or during the loop, or if the selection is empty.
 */
package com.oplus.gallery.business_lib.securityshare.task

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class SecurityShareDataFilterTask(private val selectPath: List<Path>) : Job<Map<Path, MediaItem>> {
    companion object {
        private const val TAG = "SecurityShareDataFilterTask"
        private const val MEDIA_TYPE_IMAGE = 1
    }
    /**
     * Set from outside the job. It is checked once before the loop and again before each path.
     * Once it is seen, the job returns null and discards everything filtered so far.
     */
    var isInterrupted = false

    override fun call(jc: JobContext): Map<Path, MediaItem>? {
        if (jc.isCancelled || isInterrupted) {
            GLog.d(TAG, "isInterrupted")
            return null
        }
        val time = System.currentTimeMillis()
        // An empty selection returns null, not an empty map, so callers must handle null for both
        // cancellation and no input.
        if (selectPath.isNullOrEmpty()) {
            GLog.d(TAG, "call selectPath.isNullOrEmpty()")
            return null
        }
        // A HashMap does not keep the selection order. A path listed twice simply overwrites its
        // own entry.
        val map = HashMap<Path, MediaItem>()
        selectPath.forEach { path ->
            if (isInterrupted) {
                GLog.d(TAG, "call isInterrupted true")
                return null
            }
            val mediaItem = DataManager.getMediaObject(path) as MediaItem
            // Only media type 1 goes through the MIME check. For example, a GIF image is skipped,
            // while a video of any format is kept.
            if (mediaItem.mediaType == MEDIA_TYPE_IMAGE) {
                val mimeType = mediaItem.mimeType
                val isGif = MimeTypeUtils.isGif(mimeType)
                val isBmp = MimeTypeUtils.isBmp(mimeType)
                val isIcon = MimeTypeUtils.isIcon(mimeType)
                val isTiff = MimeTypeUtils.isTiff(mimeType)
                val isWebp = MimeTypeUtils.isWebp(mimeType)
                if (!isGif && !isBmp && !isIcon && !isTiff && !isWebp) {
                    map[path] = mediaItem
                }
            } else {
                map[path] = mediaItem
            }
        }
        GLog.d(TAG, "dataFilterTask cost time = ${(System.currentTimeMillis() - time)}")
        return map
    }
}
