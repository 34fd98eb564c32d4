/*
 * Gives back a File for a temporary name inside the context's external cache directory, creating
 * that directory when it is absent. It returns null when no cache directory is mounted, which also
 * sends an error code to the flow adapter.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.save

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

internal class SandboxFileFactory(private val storing: MediaStoring, private val flowContext: MediaStoring.FlowContext) : (String) -> File? {
    override fun invoke(temporaryFileName: String): File? {
        val externalCacheDir = storing.context.externalCacheDir
        if (externalCacheDir == null) {
            GLog.e("MediaStoring", "[saveStreamIntoSandbox] No valid cache dir mounted, cannot save media into sandbox")
            flowContext.adapter.onError(-2)
            return null
        } else if (!externalCacheDir.exists() && !externalCacheDir.mkdirs()) {
            GLog.e("MediaStoring", "[saveStreamIntoSandbox] cache file not exist and create cache file fail")
            return null
        }
        // The path is built from a second externalCacheDir lookup rather than the checked value
        // above.
        return File("${storing.context.externalCacheDir?.absolutePath}${File.separator}$temporaryFileName")
    }
}
