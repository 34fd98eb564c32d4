/*
 * Moves a file to its cloud-sync destination and records the move in the media store. renameTo
 * first stamps the given modified time on the source. On Android R and later it may redirect a
 * trashed item into the recycle location, and it may move a target in an "other" directory into a
 * public one. It then makes sure the parent directory exists. Last, it hands one
 * overwrite-and-delete-source request to FileAccessManager, which carries the final path, the
 * modified time and, for trashed items, the trashed flag.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.utils

import android.content.ContentValues
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.MediaColumns
import android.text.TextUtils
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.basecloudability.utils.RecyclePathAdapter
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CloudFileOperation {
    private const val TAG = "CloudFileOperation"

    @JvmStatic
    fun renameTo(srcFile: File, destFile: File, isImage: Boolean, isTrashed: Boolean, modifiedTime: Long): Boolean {
        // The time is stamped before any check, so it is applied even when the source is missing
        // or the paths turn out to be equal.
        FileOperationUtils.modifyFileTime(srcFile.path, modifiedTime)
        val tempTarget = destFile.absolutePath
        // Only trashed items on R or later whose destination contains the recycler relative path
        // are redirected, to the path generateDataR derives; if that path is empty, destFile is
        // kept unchanged.
        val targetFile = if (isTrashed && ApiLevelUtil.isAtLeastAndroidR()) {
            val recyclerRelativePath = RecyclePathAdapter.getRecyclerRelativePathR()
            if (tempTarget.contains(recyclerRelativePath) && !TextUtils.isEmpty(
                    RecyclePathAdapter.generateDataR(tempTarget)
                )
            ) {
                File(RecyclePathAdapter.generateDataR(tempTarget))
            } else {
                destFile
            }
        } else {
            destFile
        }

        if (!srcFile.exists()) {
            GLog.e(TAG, "moveToImpl, srcFile do not exist, return null")
            return false
        }

        // The comparison ignores case, so paths that differ only in letter case count as the same,
        // and the call returns true without moving anything.
        if (srcFile.absolutePath.equals(targetFile.absolutePath, true)) {
            GLog.d(TAG, "moveToImpl, same path.")
            return true
        }
        val targetFileRefactor: File
        val result: String
        // When switchToPublicDir yields a different path, any file already at the old target is
        // deleted first, so that no stale copy is left there.
        if (FilePathUtils.isOtherDir(targetFile.absolutePath)) {
            result = FilePathUtils.switchToPublicDir(targetFile.absolutePath, isImage)
            if (result != targetFile.absolutePath && targetFile.exists()) {
                val request = DeleteFileRequest.Builder().setFile(targetFile).builder()
                FileAccessManager.getInstance().delete(ContextGetter.context, request)
            }
            targetFileRefactor = File(result)
        } else {
            targetFileRefactor = targetFile
        }
        val parentFile = targetFileRefactor.parentFile
        // A null parent skips directory creation; the move fails early only when an existing
        // parent cannot be created.
        if (parentFile != null && !FileOperationUtils.ensureMakeDirectory(parentFile)) {
            GLog.e(TAG, "moveToImpl, ensureMakeDirectory failed, parentFile=$parentFile")
            return false
        }
        // Cover plus delete-source makes this a move that overwrites the target. DATA records
        // the path the file is actually moved to.
        val request = RenameToFileRequest.Builder().setSrcFile(srcFile).setCoverFile(true)
            .setIsDeleteSrcFile(true).setTargetFile(targetFileRefactor).setImage(isImage).setContentValues(
                ContentValues().apply {
                    put(MediaColumns.DATA, targetFileRefactor.absolutePath)
                    put(MediaColumns.DATE_MODIFIED, modifiedTime)
                    // The trashed column is written only for trashed items; otherwise the request
                    // leaves it unset.
                    if (isTrashed) {
                        put(FileColumns.IS_TRASHED, 1)
                    }
                }
            ).builder()
        // A null response from renameTo counts as failure.
        val success = FileAccessManager.getInstance().renameTo(ContextGetter.context, request)?.isSuccess ?: false
        if (!success) {
            GLog.e(TAG, "moveToImpl fail")
        }
        return success
    }
}
