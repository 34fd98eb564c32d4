/*
 * Helpers that sort files for transfer: one finds a file's cloud data type, the other decides
 * whether TransferTaskComparator treats a file as big.
 */
package com.oplus.cloudkitlib.file

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.cloudkitlib.base.CloudTypeIOFile
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Files that are not CloudTypeIOFile log a warning and fall back to PRIVATE instead of failing.
 */
fun <T : CloudIOFile> T.getCloudDataType(): CloudDataType {
    return if (this is CloudTypeIOFile) {
        this.cloudDataType
    } else {
        GLog.w("CloudIOFileExt", 5) { "getCloudDataType: file should inherit from CloudTypeIOFile." }
        CloudDataType.PRIVATE
    }
}

fun CloudIOFile.isBigFile(): Boolean {
    return when (type) {
        // The limit is 1 MiB, which is 1048576 bytes: an upload of exactly 1048576 bytes counts as
        // big, but one of 1048575 bytes does not.
        CloudIOType.UPLOAD.type -> fileSize >= 1024 * 1024L
        // A download is big only when cloudThumbInfo is null or empty and the file is at least 1
        // MiB, so any download with thumbnail info counts as small whatever its size.
        CloudIOType.DOWNLOAD.type -> (cloudThumbInfo?.isEmpty() ?: true) && fileSize >= 1024 * 1024L
        else -> false
    }
}
