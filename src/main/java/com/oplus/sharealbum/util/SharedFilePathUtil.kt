/*
 * Builds file paths for shared-album originals and cached thumbnails under the internal storage
 * root. Originals are named Shared_<md5>_<millis>_<index>.<suffix> in the shared album directory.
 * That naming lets findNewestOriginalSavePath find the latest copy for an md5 with a prefix LIKE
 * query on the DATA column, sorted descending. Thumbnail paths combine the file id with the source
 * file's title. Both directory paths are fixed when the object is first used, and each path
 * builder creates its directory before returning a path.
 */
package com.oplus.sharealbum.util

import android.provider.MediaStore.MediaColumns
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.LogAndStringHelper
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.foundation.dbaccess.convert.StringConverter
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

object SharedFilePathUtil {

    private val albumDirPath = OplusEnvironment.getInternalPath() + Dir.SHARED_ALBUM.bucketPath
    private val thumbCachePath = OplusEnvironment.getInternalPath() + AppBrandConstants.Path.PATH_SHARED_ALBUM_FILE_THUMB_CACHE

    @JvmStatic
    fun createOriginalSavePath(file: CloudIOFile): String? {
        val filePath = file.filePath ?: return ""
        if (!FileOperationUtils.ensureMakeDirectory(albumDirPath)) {
            GLog.e(TAG, "getSavePath ensureMakeDirectory failed")
            return null
        }
        // Try up to 10 candidate names until one does not exist yet
        var savePath: String? = null
        for (i in 0 until 10) {
            // Example: md5 abc, time 1700000000000, i 0 and suffix jpg give
            // <albumDir>/Shared_abc_1700000000000_0.jpg. The clock is read again on each try, so
            // later candidates can differ in time as well as index.
            savePath = "${albumDirPath}${File.separator}Shared_${file.md5}_${System.currentTimeMillis()}_$i.${FilePathUtils.getFilePathSuffix(filePath)}"
            if (VisionUtils.fileExists(savePath).not()) {
                break
            }
        }
        if (savePath == null) {
            GLog.e(TAG, "createOriginalSavePath fail!")
        }
        return savePath
    }

    @JvmStatic
    fun findNewestOriginalSavePath(md5: String): String? {
        if (md5.isEmpty()) {
            return null
        }
        // The pattern matches paths starting with <albumDir>/Shared_<md5>_. Descending order on
        // the path text puts the largest timestamp first, for example ..._1700000000001_0 before
        // ..._1700000000000_3. Limit 1 then keeps only that path.
        return LogAndStringHelper.createQueryBuilder(0, 0)
            .setProjection(arrayOf(MediaColumns.DATA))
            .setWhere("${MediaColumns.DATA} LIKE ?")
            .setWhereArgs(arrayOf(CommonMathUtils.concatChar("$albumDirPath${File.separator}Shared_${md5}_", '%')))
            .setOrderBy("${MediaColumns.DATA} DESC")
            .setLimit("1")
            .setConvert(StringConverter(MediaColumns.DATA))
            .build().exec() as String?
    }

    @JvmStatic
    fun getShareThumbFilePath(filePath: String, fileId: String): String {
        val dir = thumbCachePath
        if (!FileOperationUtils.ensureMakeDirectory(dir)) {
            GLog.e(TAG, "getShareThumbFilePath ensureMakeDirectory failed")
            return ""
        }
        // The name is <thumbCache>/<fileId>_<title>.jpg. The extension is always .jpg whatever the
        // source suffix, so one fileId and title map to one cache file.
        return VisionUtils.newLogBuilder(dir)
            .append(File.separator)
            .append(fileId)
            .append('_')
            .append(FilePathUtils.getTitle(filePath))
            .append(".jpg").toString()
    }

    private const val TAG = "SharedFilePathUtil"
}
