/*
 * Copies JPG and PNG sources into the share cache, choosing the method from the item's flags. Most
 * items are copied byte for byte from their content URI through file channels. A live item with a
 * timestamp requested is cloned through FileExtendedContainer in CloneMode.ORIGINAL_ONLY. For
 * olive photos, one Oplus EXIF tag is named so the privacy erasure keeps it.
 */
package com.oplus.gallery.business_lib.securityshare.service.image

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.fileaccess.extension.CloneMode
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

class SecurityShareJpgPngService : SecurityShareBaseImageService() {

    /**
     * Olive photos keep exactly one Oplus tag value; every other item gets an empty list.
     */
    override fun buildKeepOplusExifTagList(mediaItem: MediaItem): List<Int> {
        val isLivePhoto = mediaItem.isOlivePhoto
        // Oplus EXIF tag kept for olive photos
        val oplusExifTagList = if (isLivePhoto) listOf(8388608) else emptyList()
        GLog.d(LOG_TAG) { "[buildOplusExifTagList] isOlivePhoto=$isLivePhoto" }
        return oplusExifTagList
    }

    override fun eraseCacheFilePrivacyInfo(
        cacheFilePath: String,
        keepAllCacheFile: Boolean,
        keepInformationForOplusUse: Boolean,
        keepOplusExifTagList: List<Int>
    ): Boolean {
        return eraseImageCachePrivacyInfo(cacheFilePath, keepAllCacheFile, keepInformationForOplusUse, keepOplusExifTagList)
    }

    override fun writeCacheFile(mediaItem: MediaItem, needTimeStamp: Boolean): String? {
        val writeCacheStartTime = System.currentTimeMillis()
        // Infix and binds tighter than ==, so the mask is applied first: tagFlags 0x40001 gives
        // 0x40000 and counts as live, while 0x00001 does not.
        val isLive = mediaItem.tagFlags and 0x40000 == 0x40000
        val cacheSaveFilePath = getCacheSaveFilePath(mediaItem.filePath, needTimeStamp)
        // Only a live item with a timestamp requested takes the container branch; every other case
        // is a plain byte copy.
        if (!needTimeStamp || !isLive) {
            var fileInputStream: FileInputStream? = null
            var fileOutputStream: FileOutputStream? = null
            var inChannel: FileChannel? = null
            var outChannel: FileChannel? = null
            try {
                val contentResolver = ContextGetter.context.contentResolver
                fileInputStream = contentResolver.openInputStream(mediaItem.contentUri) as FileInputStream?
                fileOutputStream = FileOutputStream(cacheSaveFilePath)
                inChannel = fileInputStream?.channel
                outChannel = fileOutputStream.channel
                if (inChannel != null && outChannel != null) {
                    // One transfer of inChannel.size() bytes written starting at output position
                    // 0.
                    outChannel.transferFrom(inChannel, 0L, inChannel.size())
                }
            } catch (e: IOException) {
                GLog.e(LOG_TAG, "writeCacheFile data = " + PathMask.mask(mediaItem.filePath), e)
                return null
            } finally {
                // Channels are closed before their streams on every exit path, including the
                // IOException return.
                inChannel?.close()
                outChannel?.close()
                fileInputStream?.close()
                fileOutputStream?.close()
            }
        } else {
            // Exceptions from this branch are not caught here and reach the caller; use closes the
            // container either way.
            FileExtendedContainer().use { container ->
                container.setDataSource(ContextGetter.context, mediaItem.contentUri)
                container.clone(cacheSaveFilePath, CloneMode.ORIGINAL_ONLY)
            }
        }
        GLog.d(LOG_TAG, "writeCacheFile cost time = ${System.currentTimeMillis() - writeCacheStartTime} ms")
        // Success is judged by whether the cache file exists, for both branches.
        return if (File(cacheSaveFilePath).exists()) cacheSaveFilePath else null
    }

    companion object {
        private const val LOG_TAG = "SecurityShareJpgPngService"
    }
}
