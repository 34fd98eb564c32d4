/*
 * Saves back to an original photo file with no bitmap supplier, and offers two helpers. One
 * refreshes the media records after the file is rewritten; the other rewrites the tag-flag number
 * kept in an EXIF user comment. The prefixes used to find that number come from a string-array
 * resource, read once when the task is built; with no context the array is empty.
 */
package com.oplus.gallery.pictureeditorpage.frame.task

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.seniorpicked.SeniorPickedScoreShare
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo
import com.oplus.gallery.standard_lib.file.File
import java.nio.charset.StandardCharsets

open class OriginPhotoSaveFileTask(context: Context?, saveFileTaskInfo: SaveFileTaskInfo?, jobCallback: SaveFileTask.SaveJobCallback?)
    : SaveFileTask(context, saveFileTaskInfo, null, jobCallback) {
    private val tagFlagPrefixes: Array<String> = context?.resources?.getStringArray(R.array.base_tagflags_prefixes) ?: emptyArray()

    /**
     * Failures inside the block are only logged, and the source URI's media item is preloaded
     * whether or not the update succeeded. On Android R and later the file is rescanned; otherwise
     * rows matching the path are updated directly, with width and height written only when given.
     */
    fun updateDB(file: File, modifyTime: Long, width: Int? = null, height: Int? = null, tagFlags: Int? = null) {
        runCatching {
            val size = file.length()
            file.setLastModified(modifyTime)
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                MediaStoreScannerHelper.scanFileByMediaStoreSingle(mContext, file.path, true)
            } else {
                val values = ContentValues().apply {
                    // The column holds seconds, so milliseconds are divided with truncation, e.g.
                    // 5,250 ms becomes 5.
                    put(MediaStore.MediaColumns.DATE_MODIFIED, modifyTime / 1000)
                    put(MediaStore.MediaColumns.SIZE, size)
                    if (width != null) {
                        put(MediaStore.MediaColumns.WIDTH, width)
                    }
                    if (height != null) {
                        put(MediaStore.MediaColumns.HEIGHT, height)
                    }
                }
                val filePathArray = arrayOf(file.path)
                UpdateReq.Builder().setDaoType(3).setTableType(0)
                    .setWhere("${MediaStore.MediaColumns.DATA} = ? ").setWhareArgs(filePathArray).setConvert(ContentValuesConvert(values)).build()!!.exec()
                // tagflags is added only after the first update has run, so only the second update
                // writes it.
                if (tagFlags != null) {
                    values.put("tagflags", tagFlags)
                }
                UpdateReq.Builder().setDaoType(0).setTableType(0)
                    .setWhere("${MediaStore.MediaColumns.DATA} = ? ").setWhareArgs(filePathArray).setConvert(ContentValuesConvert(values)).build()!!.exec()
            }
            SeniorPickedScoreShare().syncSetAsSeniorPickedData(mModelType, file.path, file.path)
        }.onFailure { GLog.e(TAG, "updateDB error:", it) }
        preloadMediaItem(mSourceUri)
    }

    /**
     * Returns the new flag value, or 0 when no flags parse (-1) or the comment lacks the
     * "_<flags>" token; in that case the comment is stored back only trimmed of edge control
     * characters and stripped of NULs. Example: flags 5, add 2, remove 1 gives (5 or 2) and not 1
     * = 6, so "_5" becomes "_6".
     */
    fun updateExifTagFlags(exifData: ExifUtils.ExifEntry, addFlags: Int = 0, removeFlags: Int = 0): Int {
        var tagFlags = 0;
        var newTagFlags = 0
        exifData.setUserComment(
            String(exifData.userCommentByteArray, StandardCharsets.US_ASCII)
                .let { str ->
                    val trimmed = str.trim { ch -> ch <= ' ' }
                    trimmed.replace("\u0000", "");
                }
                .also { str ->
                    tagFlags = ExifTagParser.parseTagFlags(str, tagFlagPrefixes)
                }
                .let { str ->
                    if (tagFlags == -1 || !str.contains("_" + tagFlags)) {
                        return@let str
                    }
                    newTagFlags = tagFlags.or(addFlags).and(removeFlags.inv())
                    str.replace("_" + tagFlags, "_" + newTagFlags)
                }
        )
        return newTagFlags
    }

    companion object {
        private const val TAG = "OriginPhotoSaveFileTask"
    }
}
