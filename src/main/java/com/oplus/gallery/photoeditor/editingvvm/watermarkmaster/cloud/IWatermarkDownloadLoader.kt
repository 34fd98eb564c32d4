/*
 * Declares a loader for watermark master resources. Implementers supply the download, cancel and
 * upgradability checks. The metadata download defaults to doing nothing, and the storage directory
 * is resolved here under the app's data file directory.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.standard_lib.file.File

interface IWatermarkDownloadLoader<T> {
    fun download(listener: AbsLoadingTemplate.LoadingListener?)

    fun downloadMetadata(callback: (onSuccess: Boolean, result: ProcessResult?) -> Unit) {}

    fun cancelDownload()

    fun isUpgradable(): Boolean

    fun getDownloadDirectory(): File {
        val fontsDirectory = File(OplusEnvironment.getDataFileDir(), WATERMARK_MASTER_DIR_NAME)
        // mkdirs runs only when the directory is missing. If it fails, the error is logged with
        // the path masked and the same File is still returned, so callers get no failure signal.
        if (!fontsDirectory.exists() && !fontsDirectory.mkdirs()) {
            GLog.e("IWatermarkDownloadLoader", 3) { "[getDownloadDirectory] fontsDirectory: ${PathMask.mask(fontsDirectory.absolutePath)}, mkdirs failed" }
        }
        return fontsDirectory
    }

    companion object {
        const val WATERMARK_MASTER_DIR_NAME = "watermark_master"
    }
}
