/*
 * Rewrites file paths between the multi-app system prefix and the local prefix, and from the local
 * prefix to the primary storage root "/storage/emulated/0". Each conversion replaces only the
 * first match of the prefix and returns the input unchanged when it is null or lacks the expected
 * prefix. The system/local conversions also require multi-app feature support and Android R or
 * later, both checked in isSupportFilePathConvert.
 */
package com.oplus.gallery.standard_lib.app.multiapp

import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

/**
 * MultiApp 工具类
 */
object MultiAppUtils {
    const val VOLUME_MULTI_APP: String = "external_multi"
    const val VOLUME_MULTI_APP_ACE_999: String = "ace-999"

    /**
     * Unlike the two conversions below, this one does not check the multi-app feature or the API
     * level; only the prefix test gates the rewrite.
     */
    @JvmStatic
    fun convertLocalToPrimaryDir(path: String?): String? {
        var newPath = path
        if (newPath != null) {
            val localPrefix = OplusEnvironment.LOCAL_MULTI_APP_PATH
            val primaryPrefix = "/storage/emulated/0"

            val matchedPath = if (newPath.startsWith(localPrefix)) newPath else null

            if (matchedPath != null) {
                // The prefix is compiled as a regular expression, so its characters are matched as
                // a pattern, not literally.
                val newPathResult = matchedPath.replaceFirst(localPrefix.toRegex(), primaryPrefix)

                if (newPathResult != null) {
                    newPath = newPathResult
                }
            }
        }
        return newPath
    }

    /**
     * 系统路径转换为本地路径
     */
    @JvmStatic
    fun convertToLocalPath(path: String?) = path?.takeIf {
        isSupportFilePathConvert(path, true)
    }?.replaceFirst(OplusEnvironment.SYSTEM_MULTI_APP_PATH.toRegex(), OplusEnvironment.LOCAL_MULTI_APP_PATH) ?: path

    /**
     * 本地路径转换为系统路径
     */
    @JvmStatic
    fun convertToSystemPath(path: String?) = path?.takeIf {
        isSupportFilePathConvert(path, false)
    }?.replaceFirst(OplusEnvironment.LOCAL_MULTI_APP_PATH.toRegex(), OplusEnvironment.SYSTEM_MULTI_APP_PATH) ?: path

    @JvmStatic
    fun isSupportFilePathConvert(
        path: String?,
        checkSystemPath: Boolean
    ): Boolean {
        // Both conditions must hold; a null path gives false through the == true comparison.
        val sdk = FeatureUtils.isSupportMultiApp() && ApiLevelUtil.isAtLeastAndroidR()
        return sdk && path?.run {
            if (checkSystemPath) {
                startsWith(OplusEnvironment.SYSTEM_MULTI_APP_PATH)
            } else {
                startsWith(OplusEnvironment.LOCAL_MULTI_APP_PATH)
            }
        } == true
    }
}
