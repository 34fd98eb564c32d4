/*
 * Maps directory paths onto entries of a lazily loaded allow list, falling back to the fixed
 * "others/" bucket. Lookups lowercase the path, while returned matches keep the caller's casing.
 */
package com.oplus.tool.trackinglib

import android.content.Context
import java.util.Locale

class PrivacyAllowList(context: Context, private var parser: PrivacyAllowListParser = PrivacyAllowListParser(context)) {
    private val allowListLazy: Lazy<Set<String>> = lazy { parser.allowList }

    companion object {
        const val OTHERS: String = "others/"
    }

    /**
     * find the longest match path in allow list
     */
    fun findAllowedDirPath(dirPath: String, depth: Int): String {
        // Callers start at depth 1, so at most five levels are checked before giving up.
        if (depth > 5) return OTHERS

        var result: String? = if (allowListLazy.value.contains(dirPath.lowercase(Locale.ROOT))) {
            dirPath
        } else {
            null
        }
        if (result == null) {
            val trimPath = FileUtils.deleteTrailingSlash(dirPath)
            // Cuts at the last slash of the trimmed path and retries the parent, e.g.
            // "DCIM/Camera/" trimmed to "DCIM/Camera" retries "DCIM/"; no slash, or one only at
            // index 0, ends the walk with "others/".
            val index = trimPath.lastIndexOf("/").takeIf { it > 0 }

            result = index?.let {
                val endIndex = it + 1
                findAllowedDirPath(dirPath.substring(0, endIndex), depth + 1)
            }
        }

        return result ?: OTHERS
    }

    fun getValidDirPath(filePath: String): String {
        val relativePath = FileUtils.extractRelativePath(filePath)
        if (null != relativePath) {
            val allowedPath = findAllowedDirPath(relativePath, 1)
            return FileUtils.getDirPath(filePath, relativePath, allowedPath) ?: ""
        }
        return ""
    }

    fun isDirPathValid(dirPath: String): Boolean {
        val relativePath = FileUtils.extractRelativePath(dirPath)
        // Unlike getValidDirPath, only an exact entry counts here; parent directories are not
        // tried.
        return (null != relativePath) && allowListLazy.value.contains(relativePath.lowercase(Locale.ROOT))
    }
}
