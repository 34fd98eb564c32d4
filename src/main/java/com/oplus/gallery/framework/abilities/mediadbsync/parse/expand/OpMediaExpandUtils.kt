/*
 * Marks Op-brand panorama images by reading their XMP and setting the expand entry's tag flags.
 * Both public overloads funnel into one routine. The resolver variant reads XMP through the
 * MediaStore image URI built from the entry id, and the other reads the file at the expand entry's
 * path.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.expand

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.foundation.fileaccess.utils.FileTypeUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.xmp.XmpImageUtils
import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaDataManager

/**
 * 媒体扩展工具
 */
object OpMediaExpandUtils {

    @JvmStatic
    fun parseOpCaptureMode(resolver: ContentResolver, entry: LocalMediaDataManager.Entry, expandEntry: MediaExpandEntry) {
        applyCaptureModeTag(entry, expandEntry, resolver)
    }

    @JvmStatic
    fun parseOpCaptureMode(entry: LocalMediaDataManager.Entry, expandEntry: MediaExpandEntry) {
        applyCaptureModeTag(entry, expandEntry, null)
    }

    /**
     * 检测 Op 全景拍摄模式并设置扩展标记位
     * @param contentResolver 为 null 时从原文件加载
     */
    @JvmStatic
    private fun applyCaptureModeTag(
        entry: LocalMediaDataManager.Entry,
        expandEntry: MediaExpandEntry,
        contentResolver: ContentResolver?,
    ) {
        // Only type 1 entries that are default Op camera files on an Op-brand build are read;
        // everything else returns without touching tagFlags.
        val isSupportDetect = if (entry.mType == 1) {
            if (AppBrandConstants.Property.PROPERTY_IS_OP_BRAND) {
                FileTypeUtils.isOpCameraDefaultFile(entry.mPath)
            } else {
                false
            }
        } else {
            false
        }
        if (!isSupportDetect) {
            return
        }
        val xmpContainer = if (contentResolver != null) {
            val uri = Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                expandEntry.id.toString(),
            )
            XmpImageUtils.readXmpMetadata(contentResolver, uri)
        } else {
            XmpImageUtils.readXmpMetadata(expandEntry.path)
        }
        if (OpCaptureMode.from(xmpContainer) == OpCaptureMode.PANORAMA) {
            // Assigns 4 rather than setting a bit, so any earlier tagFlags value is replaced;
            // non-panorama images leave it unchanged.
            expandEntry.tagFlags = 4
        }
    }
}
