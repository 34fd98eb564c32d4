/*
 * String helpers that split a shared-storage file path into its storage root, its directory
 * relative to that root, and a rebuilt directory path.
 */
package com.oplus.tool.trackinglib

import java.util.regex.Pattern

object FileUtils {
    /**
     * Case-insensitively matches a storage root at the start of the path, such as
     * /storage/emulated/0/ or /storage/ABCD-1234/.
     */
    val PATTERN_RELATIVE_PATH: Pattern =
        Pattern.compile("(?i)^/storage/(?:emulated/[0-9]+/|[^/]+/)")

    fun deleteTrailingSlash(str: String): String {
        var mStr = str
        if (mStr.length > 0) {
            if (mStr.endsWith("/")) {
                mStr = mStr.substring(0, mStr.length - 1)
            }
        }
        return mStr
    }

    /**
     * "/storage/emulated/0/DCIM/a.jpg" gives "DCIM/", a file directly under the root gives "/",
     * and a path outside /storage gives null.
     */
    fun extractRelativePath(data: String?): String? {
        if (data == null) {
            return null
        }
        val matcher = PATTERN_RELATIVE_PATH.matcher(data)
        if (matcher.find()) {
            val lastSlash = data.lastIndexOf('/')
            return if (lastSlash == -1 || lastSlash < matcher.end()) {
                "/"
            } else {
                data.substring(matcher.end(), lastSlash + 1)
            }
        }
        return null
    }

    /**
     * relativePath must occur in filePath; otherwise indexOf gives -1 and substring throws.
     */
    fun getDirPath(filePath: String, relativePath: String, validRelativePath: String): String {
        val path: String =
            filePath.substring(0, filePath.indexOf(relativePath, 0, ignoreCase = true)) + validRelativePath
        return if (path.endsWith("/")) {
            path
        } else "$path/"
    }

}
