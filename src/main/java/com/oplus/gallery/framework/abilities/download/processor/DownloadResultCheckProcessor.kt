/*
 * Checks a downloaded file against an expected MD5 as a chain step. A null md5 skips the check and
 * succeeds.
 */
package com.oplus.gallery.framework.abilities.download.processor

import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.standard_lib.file.File

class DownloadResultCheckProcessor(
    private val file: File,
    private val md5: String?,
    businessName: String,
    listener: ResultListener? = null
) : Processor(businessName, listener) {

    override val processorName: String = "DownloadResultCheckProcessor"

    companion object {}

    override fun onProcess(): ProcessResult {
        if (GProperty.DEBUG_NETWORK) {
            GLog.d(tag, "onProcess, md5=$md5, file=${file.name}")
        }
        // On a mismatch the file is deleted so the bad download is not left on disk. The step
        // fails with FAIL even when the delete fails, which is only logged.
        return if (md5 != null && !Md5Utils.verifyMD5(file.absolutePath, md5)) {
            if (!file.delete()) {
                GLog.e(tag, "onProcess, delete failed!")
            }
            ProcessResult(ProcessResultCode.FAIL)
        } else {
            ProcessResult(ProcessResultCode.SUCCESS)
        }
    }
}
