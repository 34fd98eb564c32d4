/*
 * Copies or moves a gallery file to a destination on behalf of cloud sync, then optionally updates
 * the local sync row. Each operation first resolves the target: trashed files on Android R and
 * later may be redirected to a recycler path, and other-directory targets are switched to a public
 * directory. The operation then makes sure the parent directory exists and hands a request to
 * FileAccessManager. The AndUpdateDB variants use the returned FileResponse to build ContentValues
 * and update the row whose _id equals galleryId. They then queue the new path with
 * MediaDataScanner.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils

import android.content.ContentUris
import android.content.ContentValues
import android.provider.BaseColumns
import android.provider.MediaStore.MediaColumns
import android.text.TextUtils
import com.oplus.aiunit.vision.CloudFileMediaStoreScanListener
import com.oplus.aiunit.vision.LogAndStringHelper
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner
import com.oplus.gallery.framework.abilities.basecloudability.utils.RecyclePathAdapter
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

object CloudFileOperation {

    private const val TAG = "CloudFileOperation"

    @JvmStatic
    fun File.copyTo(destFile: File, isImage: Boolean, isTrashed: Boolean, modifiedTime: Long): FileResponse? {
        // modifiedTime is applied to the source path before the existence check, so this runs even
        // when the method later returns null.
        FileOperationUtils.modifyFileTime(path, modifiedTime)
        var targetFile = resolveRecyclerFile(destFile, isTrashed)
        if (!exists()) {
            GLog.w(TAG, "copyToImpl, srcFile do not exist, return null")
            return null
        }
        var targetFilePath = targetFile.absolutePath
        // The path comparison ignores case, so "/a/B.jpg" and "/a/b.jpg" count as the same path
        // and the method returns null.
        if (absolutePath.equals(targetFilePath, true)) {
            GLog.d(TAG, "copyToImpl, same path.")
            return null
        }
        // 其他目录转换为公共目录
        if (FilePathUtils.isOtherDir(targetFilePath)) {
            targetFilePath =
                FilePathUtils.switchToPublicDir(targetFilePath, isImage)
            // targetFile is rebuilt so that the parent directory check and the DATA value both use
            // the switched public path.
            targetFile = File(targetFilePath)
        }
        // 创建目标路径父目录
        val parentFile = targetFile.parentFile
        if (parentFile != null && !FileOperationUtils.ensureMakeDirectory(parentFile)) {
            GLog.d(TAG, "copyToImpl, ensureMakeDirectory failed, parentFile=$parentFile")
            return null
        }
        val requestBuilder = CopyFileRequest.Builder()
            .setSrcFile(this)
            .setCoverFile(true)
            .setTargetFile(targetFile)
            .setImage(isImage)
        val values = ContentValues()
        values.put(MediaColumns.DATA, targetFile.absolutePath)
        values.put(MediaColumns.DATE_MODIFIED, modifiedTime)
        if (isTrashed) {
            // IS_TRASHED is only added for trashed files. For other files the column is left out
            // of the values rather than set to 0.
            values.put(MediaColumns.IS_TRASHED, 1)
        }
        requestBuilder.setContentValues(values)
        val request = requestBuilder.builder()
        // copy file and update db
        return FileAccessManager.getInstance().copyFile(ContextGetter.context, request)
    }

    @JvmStatic
    fun File.copyToAndUpdateDB(destFile: File, isImage: Boolean, isTrashed: Boolean, modifiedTime: Long, galleryId: Int): FileResponse? {
        // The database update and the scan run for any non-null response from copyTo.
        val fileResponse = copyTo(destFile, isImage, isTrashed, modifiedTime)
        if (fileResponse != null) {
            // 更新数据库
            updateDbAfterRename(fileResponse, galleryId, isTrashed)
            MediaDataScanner.getInstance().add(fileResponse.filePath)
        }
        return fileResponse
    }

    @JvmStatic
    fun File.renameTo(destFile: File, isImage: Boolean, isTrashed: Boolean, modifiedTime: Long, onlyWriteStreams: Boolean = false): FileResponse? {
        var targetFile = resolveRecyclerFile(destFile, isTrashed)
        val fileResponse: FileResponse? = null
        if (!exists()) {
            GLog.w(TAG, "moveToImpl, srcFile do not exist, return null")
            return fileResponse
        }
        var targetFilePath = targetFile.absolutePath
        if (absolutePath.equals(targetFilePath, true)) {
            GLog.d(TAG, "moveToImpl, same path.")
            return fileResponse
        }
        // 其他目录转换为公共目录
        if (FilePathUtils.isOtherDir(targetFilePath)) {
            val publicPath = FilePathUtils.switchToPublicDir(targetFilePath, isImage)
            // 转换后的路径与原路径不同，且转换前的文件存在时，先删除转换前的文件
            if (publicPath != targetFilePath && targetFile.exists()) {
                val deleteRequest = DeleteFileRequest.Builder().setFile(targetFile).builder()
                FileAccessManager.getInstance().delete(ContextGetter.context, deleteRequest)
            }
            targetFilePath = publicPath
            targetFile = File(targetFilePath)
        }
        // 创建目标路径父目录
        val parentFile = targetFile.parentFile
        if (parentFile != null && !FileOperationUtils.ensureMakeDirectory(parentFile)) {
            GLog.d(TAG, "moveToImpl, ensureMakeDirectory failed, parentFile=$parentFile")
            return fileResponse
        }

        // The stream-only branch sends no ContentValues. After a successful move it sets the file
        // time on the new path and starts a single MediaStore scan, passing the scan start time,
        // the response, the trashed flag and a mutable path holder to the listener.
        val response: FileResponse? = if (onlyWriteStreams) {
            val requestBuilder = RenameToFileRequest.Builder()
                .setSrcFile(this)
                .setCoverFile(true)
                .setIsDeleteSrcFile(true)
                .setTargetFile(targetFile)
                .setImage(isImage)

            val request = requestBuilder
                .setOnlyWriteStreams(true)
                .builder()

            // takeIf turns an unsuccessful response into null, so this branch already yields null
            // on failure.
            FileAccessManager.getInstance().renameTo(ContextGetter.context, request)?.takeIf { it.isSuccess }?.apply {
                FileOperationUtils.modifyFileTime(filePath, modifiedTime)
                val scanStartTime = System.currentTimeMillis()
                val newPath = Ref.ObjectRef<String?>()
                newPath.element = filePath
                MediaStoreScannerHelper.scanFileByMediaStoreSingle(
                    ContextGetter.context, newPath.element, true,
                    CloudFileMediaStoreScanListener(scanStartTime, this, isTrashed, newPath)
                )
            }
        } else {
            val requestBuilder = RenameToFileRequest.Builder()
                .setSrcFile(this)
                .setCoverFile(true)
                .setIsDeleteSrcFile(true)
                .setTargetFile(targetFile)
                .setImage(isImage)
            val values = ContentValues()
            values.put(MediaColumns.DATA, targetFile.absolutePath)
            values.put(MediaColumns.DATE_MODIFIED, modifiedTime)
            if (isTrashed) {
                values.put(MediaColumns.IS_TRASHED, 1)
            }
            requestBuilder.setContentValues(values)
            val request = requestBuilder.builder()
            // rename file and update db
            FileAccessManager.getInstance().renameTo(ContextGetter.context, request)
        }
        // 判断移动是否成功，不成功返回null
        if (response != null && !response.isSuccess) {
            GLog.w(TAG, "renameTo, move fail")
            return null
        }
        return response
    }

    @JvmStatic
    fun File.renameToAndUpdateDB(destFile: File, isImage: Boolean, isTrashed: Boolean, modifiedTime: Long, galleryId: Int): FileResponse? {
        // onlyWriteStreams defaults to false here, so the move always goes through the
        // ContentValues branch.
        val fileResponse = this.renameTo(destFile, isImage, isTrashed, modifiedTime)
        if (fileResponse != null) {
            // 更新数据库
            updateDbAfterRename(fileResponse, galleryId, isTrashed)
            MediaDataScanner.getInstance().add(fileResponse.filePath)
        }
        return fileResponse
    }

    /**
     * Returns destFile unchanged unless the file is trashed, the device runs Android R or later,
     * and the path contains the recycler relative path. In that case it uses generateDataR's
     * result, if that result is non-empty.
     */
    fun resolveRecyclerFile(destFile: File, isTrashed: Boolean): File {
        var targetFile: File = destFile
        val destFilePath = destFile.absolutePath
        if (isTrashed && ApiLevelUtil.isAtLeastAndroidR()) {
            val recyclerPath = RecyclePathAdapter.getRecyclerRelativePathR()
            if (destFilePath.contains(recyclerPath)) {
                val data = RecyclePathAdapter.generateDataR(destFilePath)
                if (!TextUtils.isEmpty(data)) {
                    targetFile = File(data)
                }
            }
        }
        return targetFile
    }

    /**
     * Builds the columns for the local sync row from the response's final path. The path fields
     * (relative path, title, display name, bucket name and id) all come from response.filePath.
     */
    @JvmStatic
    fun makeContentValueAfterRename(
        response: FileResponse,
        isTrashed: Boolean
    ): ContentValues {
        val values = ContentValues()
        // For a uri ending in "/42", ContentUris.parseId gives 42 and media_id is set to 42. A
        // null uri gives -1, and media_id is then left out.
        val id = response.uri?.let { ContentUris.parseId(it) } ?: -1L
        if (id > 0) {
            values.put("media_id", id)
        }
        values.put(MediaColumns.DATA, response.filePath)
        // Unlike the copy and move requests, this always writes IS_TRASHED, as 1 or 0.
        values.put(MediaColumns.IS_TRASHED, if (isTrashed) 1 else 0)
        values.put(MediaColumns.RELATIVE_PATH, FilePathUtils.getRelativePath(response.filePath))
        values.put(MediaColumns.TITLE, FilePathUtils.getTitle(response.filePath))
        values.put(MediaColumns.DISPLAY_NAME, FilePathUtils.getDisplayName(response.filePath))
        values.put(MediaColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(response.filePath))
        values.put(MediaColumns.BUCKET_ID, FilePathUtils.getBucketId(response.filePath))
        return values
    }

    /**
     * galleryId is the local row's _id. Values of zero or below skip the update entirely, so no
     * row is touched.
     */
    fun updateDbAfterRename(fileResponse: FileResponse, galleryId: Int, isTrashed: Boolean) {
        // 更新原始数据库
        if (galleryId <= 0) {
            GLog.d(TAG, "updateDBAfterRename, gallery id is less than 0")
            return
        }
        val selection =
            LogAndStringHelper.concatStringInt(BaseColumns._ID + " = ", galleryId)
        // 更新数据库
        val values = makeContentValueAfterRename(fileResponse, isTrashed)
        LocalSyncDataVisitor.update(values, selection, null)
    }

    @JvmStatic
    fun deleteCacheFile(filePath: String?): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            GLog.d(TAG, "deleteCacheFile, filepath is empty, return false")
            return false
        }
        return FileOperationUtils.deleteExistFile(File(filePath!!))
    }
}
