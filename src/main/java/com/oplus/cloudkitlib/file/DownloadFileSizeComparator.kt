/*
 * Orders files by their cloudThumbInfo string, not by fileSize: files with non-empty info come
 * first, shorter strings before longer ones, and strings of equal length in string order.
 */
package com.oplus.cloudkitlib.file

import com.heytap.cloudkit.libsync.service.CloudIOFile

class DownloadFileSizeComparator : Comparator<CloudIOFile> {

    override fun compare(a: CloudIOFile, b: CloudIOFile): Int {
        val cloudThumb1 = a.cloudThumbInfo
        val cloudThumb2 = b.cloudThumbInfo
        // Null and empty count as equal, so two files without thumbnail info always compare as 0.
        if (cloudThumb1 == cloudThumb2 || (cloudThumb1.isNullOrEmpty() && cloudThumb2.isNullOrEmpty())) {
            return 0
        }

        if (cloudThumb1.isNullOrEmpty()) {
            return 1
        }
        if (cloudThumb2.isNullOrEmpty()) {
            return -1
        }
        return if (cloudThumb1.length != cloudThumb2.length) {
            // For example, lengths 3 and 5 give -2, so the shorter string comes first.
            cloudThumb1.length - cloudThumb2.length
        } else {
            cloudThumb1.compareTo(cloudThumb2)
        }
    }
}
