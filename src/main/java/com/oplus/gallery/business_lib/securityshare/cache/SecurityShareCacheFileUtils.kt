/*
 * Builds the security share cache directory path under the internal storage path and creates that
 * directory on demand. createNoMediaFile adds the no-media marker file to any given directory.
 */
package com.oplus.gallery.business_lib.securityshare.cache

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.file.File
import java.io.IOException

object SecurityShareCacheFileUtils {

    private const val TAG = "SecurityShareCacheFileUtils"

    @JvmStatic
    fun checkCacheExists(): Boolean {
        val securityCacheDir = getSecurityCacheDir()
        // A null path yields false without touching the filesystem.
        return if(securityCacheDir != null) {
            val file = File(securityCacheDir)
            // A missing directory returns the result of mkdirs, which is false if creation fails.
            // An existing directory counts as true.
            if (!file.exists()) {
                file.mkdirs()
            } else {
                true
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun createNoMediaFile(fileDir: String) {
        try {
            val file = File(fileDir, AppConstants.Path.PATH_NO_MEDIA)
            if (!file.exists()) {
                // The boolean result of createNewFile is ignored. Only an IOException is logged.
                file.createNewFile()
            } else {
                GLog.d(TAG, "createCacheFolder, create nomedia success")
            }
        } catch (e : IOException) {
            GLog.e(TAG, "createCacheFolder, create nomedia fail")
        }
    }

    @JvmStatic
    fun getSecurityCacheDir(): String? {
        // The suffix is appended directly, with no separator added, so any separator comes from
        // the constant.
        return OplusEnvironment.getInternalPath()?.let {
            "$it${AppConstants.Path.PATH_CONVERT_SECURITY_DIR}"
        }
    }
}
