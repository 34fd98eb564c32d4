/*
 * Decides whether a media item is an ordinary local still image that can take part in function
 * recommendation. isCommonImage checks its rules in a fixed order and returns false at the first
 * rule that fails, logging which one. Only an item that passes every check yields true.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils

/**
 * 功能推荐的通用图片条件判断
 *
 */
object ConditionHelper {
    private const val TAG = "ConditionHelper"

    /**
     * An item is rejected if it has no file path, is a recycled item, or is a shared, URI or MTP
     * item. It is also rejected if its media type is video, if FastCaptureUtils does not report it
     * as original, or if its MIME type is GIF.
     */
    fun isCommonImage(mediaItem: MediaItem): Boolean {
        if (mediaItem.filePath == null) {
            // A missing path is logged as an error, while every other rejection logs at debug
            // level.
            GLog.e(TAG, 3) { "isCommonImage, file path is null" }
            return false
        } else if (mediaItem.isRecycledItem()) {
            GLog.d(TAG, 3) { "isCommonImage, photo is recycle item" }
            return false
        } else if (mediaItem is SharedMediaItem) {
            GLog.d(TAG, 3) { "isCommonImage, photo is shared item" }
            return false
        } else if (mediaItem is UriImage) {
            GLog.d(TAG, 3) { "isCommonImage, photo is uri item" }
            return false
        } else if (mediaItem is MtpItem) {
            GLog.d(TAG, 3) { "isCommonImage, photo is mtp item" }
            return false
        } else if (mediaItem.mediaType == 3) {
            // 3 为视频类型
            GLog.d(TAG, 3) { "isCommonImage, is video" }
            return false
        } else if (!FastCaptureUtils.isOriginal(mediaItem)) {
            GLog.d(TAG, 3) { "isCommonImage, is not isOriginal" }
            return false
        } else if (MimeTypeUtils.isGif(mediaItem.mimeType)) {
            GLog.d(TAG, 3) { "isCommonImage, is GIF" }
            return false
        }
        return true
    }
}
