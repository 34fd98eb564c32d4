/*
 * Wraps a CloudIOFile for cloud transfer together with the gallery-side info it was built from,
 * which is kept in fileParam so a transfer can be traced back to its source. The two factories
 * check the path and MD5 and return null if either is empty. Otherwise they build a download or
 * upload CloudIOFile whose record id comes from getTransferFileRecordId. The init block then
 * copies that file into this CloudTypeIOFile through set.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.text.TextUtils
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.cloudkitlib.base.CloudTypeIOFile
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo
import com.platform.usercenter.tools.algorithm.MD5Util
import java.io.File

class MediaIOFile<T>(
    file: CloudIOFile,
    val fileParam: T
) : CloudTypeIOFile() {

    companion object {
        const val TAG = "MediaIOFile"

        @JvmStatic
        fun createDownloadFile(downloadFileInfo: DownloadFileInfo): MediaIOFile<DownloadFileInfo>? {
            val filePath = downloadFileInfo.filePath
            val fileMD5 = downloadFileInfo.fileMD5
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileMD5)) {
                GLog.w(TAG) { "createDownloadFile params error ${PathMask.mask(filePath)} , $fileMD5" }
                return null
            }
            val fileId = downloadFileInfo.fileId
            // The origin flag is part of the id, so origin and non-origin downloads of the same
            // path and MD5 get different records.
            val transferFileRecordId = getTransferFileRecordId(filePath, fileMD5, downloadFileInfo.downloadSpec.isOrigin)
            val file = CloudIOFile.createDownloadFile(
                transferFileRecordId,
                "albumMetadata",
                "albumMetadata",
                fileMD5,
                fileId,
                filePath
            )
            file.setFileSize(downloadFileInfo.cloudSize)
            // Thumb info is set only when present; otherwise the file keeps whatever
            // CloudIOFile.createDownloadFile left there.
            downloadFileInfo.getThumbInfo()?.let {
                file.cloudThumbInfo = it
            }
            GLog.d(TAG, "createDownloadFile: cloudThumbInfo=${file.cloudThumbInfo}")
            return MediaIOFile(file, downloadFileInfo)
        }

        @JvmStatic
        fun createUploadFile(uploadFileInfo: UploadFileInfo): MediaIOFile<UploadFileInfo>? {
            val filePath = uploadFileInfo.imageFile.mData
            val md5 = uploadFileInfo.imageFile.mMd5
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
                GLog.w(TAG) { "createUploadFile params error ${PathMask.mask(filePath)} , $md5 " }
                return null
            }
            // Uploads always pass true, so an upload and an origin download with the same path and
            // MD5 produce the same record id.
            val transferFileRecordId = getTransferFileRecordId(filePath, md5, true)
            // With no content URI, the URI falls back to one built from the raw path, e.g.
            // "/a/b.jpg" becomes a "file:" URI.
            val fileUri = uploadFileInfo.fileUri?.toString() ?: run {
                GLog.w(TAG) { "createUploadFile params error fileUri is null ${PathMask.mask(filePath)}" }
                File(filePath).toURI().toString()
            }
            val file = CloudIOFile.createUploadFile(
                "albumMetadata",
                "albumMetadata",
                fileUri,
                md5
            )
            file.setFilePath(filePath)
            file.setFileSize(uploadFileInfo.imageFile.mLocalSize)
            file.setRecordId(transferFileRecordId)
            return MediaIOFile(file, uploadFileInfo)
        }

        /**
         * Builds the transfer record id as the MD5 of the path, the file MD5 and the origin flag.
         */
        @JvmStatic
        fun getTransferFileRecordId(filePath: String?, fileMD5: String?, isOrigin: Boolean): String {
            // The parts are joined with no separator, e.g. "/a.jpg", "abc" and true hash the
            // string "/a.jpgabctrue"; Kotlin string concatenation turns a null part into "null".
            return MD5Util.md5Hex(filePath + fileMD5 + isOrigin)
        }
    }

    init {
        set(file)
    }
}
