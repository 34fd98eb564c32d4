package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheEntry

/**
 * Detected segment info.
 * @property isContentSensitive sensitive content.
 * @property isContentDoubtful doubt content.
 */
data class PanoramicSegmentationInfo(
    val segmentResult: SegmentResult?,
    val isContentSensitive: Boolean,
    val isContentDoubtful: Boolean,
    val isSizeSupport: Boolean,
    val code: Int,
    val specifyCode: Int
) : EditCacheEntry {

    /**
     * Is the call to the segment was successful.
     */
    val isSuccess: Boolean
        get() = segmentResult != null || code == 0 && specifyCode == 0 || isContentSensitive || isContentDoubtful

    /**
     * Returns the mask bitmap to the pool. Do not use segmentResult.mask after the entry has been
     * cleared.
     */
    override fun clear() {
        BitmapPools.recycle(segmentResult?.mask)
    }
}
