/*
 * Opens a document file in an external viewer by trying up to three launches in order and stopping
 * at the first that starts. The order is the documents reader when its support_preview metadata is
 * true, then a WPS package picked by install, version and enabled state, and finally any app that
 * handles a generic view intent. The reader gets the raw path as an extra, while the other two get
 * a GalleryFileProvider content URI. Each attempt catches and logs its own exceptions, so a
 * failure falls through to the next attempt.
 */
package com.oplus.gallery.business_lib.supertext

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.standard_lib.file.File

class WpsStarter {

    companion object {
        private const val TAG = "WpsStarter"
        private const val DOCUMENTS_READER_PACKAGE_NAME = "andes.oplus.documentsreader"
        private const val DOCUMENTS_READER_PATH = "com.yozo.DispatchActivity"
        private const val WPS_ENG_PACKAGE_NAME = "cn.wps.moffice_eng"
        private const val WPS_CHINA_PACKAGE_NAME = "cn.wps.moffice.lite"
    }

    fun start(context: Context, filePath: String, mimeType: String) {
        val uri = GalleryFileProvider.fromFile(context, File(filePath))

        // Only an explicit true launches the reader. Null or false fall through, and a value that
        // is not a Boolean fails the cast, is caught and also falls through.
        var startSuccess = runCatching {
            val supportPreview =
                PackageInfoUtils.getMetaData(DOCUMENTS_READER_PACKAGE_NAME, "support_preview") as Boolean?
            GLog.w(TAG, "startDocumentsReader， supportPreview is $supportPreview")
            if (supportPreview == true) {
                Intent(Intent.ACTION_VIEW).apply {
                    setClassName(DOCUMENTS_READER_PACKAGE_NAME, DOCUMENTS_READER_PATH)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setType(mimeType)
                    putExtra("File_Path", filePath)
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    context.startActivity(this)
                }
                true
            } else {
                false
            }
        }.onFailure { exception ->
            GLog.e(TAG, "startDocumentsReader, startActivity fail", exception)
        }.getOrNull() ?: false
        if (startSuccess) {
            GLog.d(TAG, "use DocumentsReader")
            return
        }

        startSuccess = startWps(context, uri, mimeType)
        if (startSuccess) {
            GLog.d(TAG, "use Wps")
            return
        }

        // Fallback with no package or class set, so the system resolves any activity that handles
        // this URI and MIME type.
        startSuccess = runCatching {
            Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setDataAndType(uri, mimeType)
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                context.startActivity(this)
            }
            true
        }.onFailure { exception ->
            GLog.w(TAG, "startDefault, startActivity fail", exception)
        }.getOrNull() ?: false
        if (startSuccess) {
            GLog.d(TAG, "use Default")
            return
        }
    }

    @VisibleForTesting
    fun getTargetPackageName(context: Context): String? {
        return when {
            PackageInfoUtils.isPackageExist(context, WPS_ENG_PACKAGE_NAME) &&
                compareVersion(AppVersionUtils.getVersionName(context, WPS_ENG_PACKAGE_NAME), "13.12.0") >= 0 &&
                PackageInfoUtils.isPackageEnabled(context, WPS_ENG_PACKAGE_NAME) -> WPS_ENG_PACKAGE_NAME

            PackageInfoUtils.isPackageExist(context, WPS_CHINA_PACKAGE_NAME) &&
                PackageInfoUtils.isPackageEnabled(context, WPS_CHINA_PACKAGE_NAME) -> WPS_CHINA_PACKAGE_NAME

            else -> null
        }
    }

    /**
     * Compares numerically segment by segment, treating missing segments as 0 and keeping only
     * each segment's leading digits. For example, 13.12.0 against 13.9.1 is positive at the second
     * segment (12 > 9), and 13.12 against 13.12.0-beta is 0.
     */
    private fun compareVersion(version: String, target: String): Int {
        val left = version.split(".")
        val right = target.split(".")
        for (i in 0 until maxOf(left.size, right.size)) {
            val l = left.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val r = right.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (l != r) return l.compareTo(r)
        }
        return 0
    }

    /**
     * Returns true as soon as startActivity returns without throwing; any throw is logged and
     * gives false.
     */
    fun startWps(context: Context, uri: Uri, mimeType: String): Boolean {
        return runCatching {
            Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(uri, mimeType)
                val targetPackageName = getTargetPackageName(context)
                // With no qualifying package the target is null, so the intent is not limited to a
                // package and any matching app may open it.
                setPackage(targetPackageName)
                if (targetPackageName == WPS_ENG_PACKAGE_NAME) {
                    putExtra("oplusPreview", 1)
                }
                context.startActivity(this)
            }
            true
        }.onFailure { exception ->
            GLog.w(TAG, "startWps, startActivity fail", exception)
        }.getOrDefault(false)
    }
}
