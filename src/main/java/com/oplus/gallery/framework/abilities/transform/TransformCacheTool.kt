/*
 * Manages transform caches: it schedules background cleanup of the HDR share cache and the HEIF
 * conversion cache, creates cache folders under the internal storage path, and deletes the HDR
 * transform temp file whose name, directory and uri are kept in preferences.
 * getHDRTransformTempFileInfo reads those three preference values into a list, and
 * deleteHdrTransformTempFile reads that list by position. A successful delete clears the same
 * three keys. Cleanup tasks run on the IO dispatcher in AppScope, so both clean methods return
 * before cleanup finishes.
 */
package com.oplus.gallery.framework.abilities.transform

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.foundation.cache.diskcache.cleanup.CacheCleanUpTask
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.transform.heif.HEIF2JpegCacheCleanUpStrategy
import com.oplus.gallery.framework.abilities.transform.hdr.HDRVideo2SdrCacheCleanUpStrategy
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Cache folder and file operation tool
 */
object TransformCacheTool {
    private const val TAG = "TransformCacheTool"
    const val HDR_SHARE_CACHE_DIRECTORY = "hdrshare"

    /**
     * Returns true when HDR transform is unsupported (nothing is scheduled) or when cleanup was
     * launched. Returns false when the external files directory is unavailable or anything throws;
     * runCatching is inline, so the inner returns leave this function directly.
     */
    fun cleanHdrCache(): Boolean {
        runCatching {
            if (FeatureUtils.isSupportHdrTransform()) {
                // getExternalFilesDir returns null when external storage is unavailable; the
                // result only gates the launch and is not passed to the cleanup task.
                val cacheDir = ContextGetter.context.getExternalFilesDir(HDR_SHARE_CACHE_DIRECTORY)
                if (cacheDir == null) {
                    GLog.e(TAG, "cleanHdrCache, file is null!")
                    return false
                }
                AppScope.launch(
                    context = Dispatchers.IO
                ) {
                    CacheCleanUpTask(HDRVideo2SdrCacheCleanUpStrategy()).run()
                }
            }
            return true
        }.onFailure {
            GLog.e(TAG, "cleanHdrCache error: $it")
        }
        return false
    }

    /**
     * Returns true only when HEIF conversion is enabled and the conversion folder exists or could
     * be created; the cleanup itself runs later on the IO dispatcher.
     */
    fun cleanHeifCache(): Boolean {
        return if (HeifHelper.isHeifConvertEnable) {
            val cacheDir = createCacheFolder(getHeifCacheDir())
            if (cacheDir != null) {
                AppScope.launch(
                    context = Dispatchers.IO
                ) {
                    CacheCleanUpTask(HEIF2JpegCacheCleanUpStrategy()).run()
                }
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Builds the folder path by plain string concatenation of the internal path and fileDirPath,
     * with no separator added. mkdir creates only the last segment, so the parent must already
     * exist. Returns null for null input, an empty internal path or a failed mkdir; an existing
     * folder is returned as is.
     */
    fun createCacheFolder(fileDirPath: String?): File? {
        fileDirPath ?: return null
        val tempDirPath = OplusEnvironment.getInternalPath()
        if (TextUtils.isEmpty(tempDirPath)) return null
        val fileDir = tempDirPath + fileDirPath
        val fileDirFile = File(fileDir)
        val path = fileDirFile.path
        GLog.v(TAG, "createCacheFolder new fileDir: ${PathMask.mask(path)}")
        if (!fileDirFile.exists()) {
            if (!fileDirFile.mkdir()) {
                GLog.e(TAG, "createCacheFolder Error tempDirPath = ${PathMask.mask(path)}")
                return null
            } else {
                GLog.v(TAG, "createCacheFolder file success")
            }
        }
        return fileDirFile
    }

    fun getHeifCacheDir(): String {
        return AppConstants.Path.PATH_CONVERT_HEIF_DIR
    }

    @JvmStatic
    fun getHDRTransformTempFileInfo(context: Context?): List<String> {
        // Missing preference values come back null and become empty strings below, so the list
        // always has three entries.
        val saveName =
            SPUtils.getString(context!!, null, "key_hdr_transform_temp_save_name_pref", null)
        val saveDir =
            SPUtils.getString(context, null, "key_hdr_transform_temp_save_dir_pref", null)
        val saveUri =
            SPUtils.getString(context, null, "key_hdr_transform_temp_save_uri_pref", null)

        // Order matters: name, directory, uri are read by index 0, 1, 2 in
        // deleteHdrTransformTempFile.
        val tempfileinfo = mutableListOf<String>()
        tempfileinfo.add(element = saveName.orEmpty())
        tempfileinfo.add(element = saveDir.orEmpty())
        tempfileinfo.add(element = saveUri.orEmpty())
        return tempfileinfo
    }

    @JvmStatic
    fun deleteHdrTransformTempFile(context: Context) {
        deleteHdrTransformTempFile(context, tempFileInfo = getHDRTransformTempFileInfo(context))
    }

    @JvmStatic
    fun deleteHdrTransformTempFile(context: Context, tempFileInfo: List<String>) {
        // Lists from other callers may be shorter; with fewer than three entries nothing is
        // deleted.
        if (tempFileInfo.size < 3) {
            GLog.w(TAG, "deleteHdrTransformTempFile, tempfileinfo is invalid. ")
            return
        }
        val tempSaveName = tempFileInfo[0]
        val tempSaveDir = tempFileInfo[1]
        val tempSaveUri = tempFileInfo[2]
        // Without a name or directory there is no file to target; the uri is optional.
        if (TextUtils.isEmpty(tempSaveName) || TextUtils.isEmpty(tempSaveDir)) {
            return
        }
        try {
            val temporaryFile = File(tempSaveDir, tempSaveName)
            // An empty uri becomes null, so the request then identifies the file only by its path.
            val deleteTemporaryRequest = DeleteFileRequest.Builder()
                .setFile(temporaryFile)
                .setUri(if (TextUtils.isEmpty(tempSaveUri)) null else Uri.parse(tempSaveUri))
                .setImage(false)
                .builder()
            val deleteTemporaryResultSuccess = FileAccessManager.getInstance().delete(
                ContextGetter.context, deleteTemporaryRequest
            )
            // The preference keys are cleared only on success, so after a failed delete the record
            // stays and a later call can try again.
            if (deleteTemporaryResultSuccess) {
                GLog.d(TAG, "deleteHdrTransformTempFile found and delete success")
                SPUtils.setString(
                    context,
                    null,
                    "key_hdr_transform_temp_save_name_pref",
                    null
                )
                SPUtils.setString(
                    context,
                    null,
                    "key_hdr_transform_temp_save_dir_pref",
                    null
                )
                SPUtils.setString(
                    context,
                    null,
                    "key_hdr_transform_temp_save_uri_pref",
                    null
                )
            } else {
                GLog.w(TAG, "deleteHdrTransformTempFile, delete temporary file failed. " +
                        "temporaryFile = $temporaryFile")
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, and the preferences are left unchanged.
            GLog.w(TAG, "deleteHdrTransformTempFile, e: ", e)
        }
    }
}
