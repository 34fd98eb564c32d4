/*
 * Decides whether a burst-capture image path is temporary by checking whether a related timestamp
 * lies within 10 seconds of now, before or after. In sandbox mode the timestamp is the name of the
 * path's parent directory, and the camera provider must also report a type for that timestamp's
 * wallpaper/locked URI. Otherwise the timestamp is the last-modified time of a ".cshot" file in
 * the same directory.
 */
package com.oplus.gallery.foundation.fastcapture

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.standard_lib.file.File
import kotlin.math.abs

private const val TAG = "CShotFastCapture"
private const val CSHOT_VIRTUAL_FILE_NAME = ".cshot"
private const val CSHOT_ACCESS_TEMP_MAX_DELTA = 10000L

object CShotFastCapture {
    private val WALLPAPER_LOCKED_URI = "content://" + AppBrandConstants.Authority.AUTHORITY_CAMERA + "/wallpaper/locked/"
    fun isCShotTemporary(context: Context, path: String?): Boolean {
        if (path == null) {
            return false
        }
        if (SandBoxUtils.isSandboxMode || SandBoxUtils.isCameraInSandbox) {
            val startTime = System.currentTimeMillis()
            val isTemporary = parseCShotFileTime(path).let {
                val uri = Uri.parse(WALLPAPER_LOCKED_URI + it)
                // The provider is queried only after the time check passes.
                abs(System.currentTimeMillis() - it) <= CSHOT_ACCESS_TEMP_MAX_DELTA &&
                    !TextUtils.isEmpty(context.contentResolver.getType(uri))
            }
            GLog.d(TAG, "isCShotTemporaryWhenSandbox, cost= " + (System.currentTimeMillis() - startTime))
            return isTemporary
        }
        // 非沙箱情况
        return try {
            val file = File(File(path).parent, CSHOT_VIRTUAL_FILE_NAME)
            abs(System.currentTimeMillis() - file.lastModified()) <= CSHOT_ACCESS_TEMP_MAX_DELTA
        } catch (e: SecurityException) {
            // Access being refused counts as not temporary.
            false
        }
    }

    /**
     * Reads the second-to-last path segment as the time, e.g. "a/12345/b.jpg" gives 12345; a
     * single segment or non-numeric text gives 0.
     */
    private fun parseCShotFileTime(path: String): Long = try {
        var time = 0L
        if (path.isNotEmpty()) {
            val tokens = path.split("/").toTypedArray()
            if (tokens.size > 1) {
                val timeStr = tokens[tokens.size - 2]
                time = timeStr.toLong()
            }
        }
        time
    } catch (e: Throwable) {
        GLog.e(TAG, "parseCShotFileTime failed ", e)
        0L
    }
}
