/*
 * Writes a bitmap as a JPEG into a fixed issue folder under the internal storage path, creating
 * that folder on first use.
 */
package com.oplus.gallery.foundation.util.debug

import android.graphics.Bitmap
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import java.io.File
import java.io.FileOutputStream

object DumpUtil {
    private val galleryIssuePath = OplusEnvironment.getInternalPath() + "/.GalleryIssue/"
    private const val TAG = "DumpUtil"
    @JvmStatic
    @JvmOverloads
    fun dumpBitmap(bitmap: Bitmap?, fileName: String, quality: Int = 80) {
        val dumpFile = File(galleryIssuePath)
        if (!dumpFile.exists()) {
            GLog.d(TAG, "dumpBitmap: create galleryIssueFilePath")
            // mkdir creates only the last folder, and a failure is just logged, so opening the
            // stream below can still throw.
            if (!dumpFile.mkdir()) {
                GLog.e(TAG, "dumpBitmap: failed to mkdir!")
            }
        }
        val file = File(dumpFile, CommonMathUtils.concat(fileName, ".jpg"))
        // The file is opened before the null check, so a null bitmap leaves an empty file.
        FileOutputStream(file).use { fos ->
            bitmap?.compress(Bitmap.CompressFormat.JPEG, quality, fos)
        }
    }
}
