/*
 * Builds a log message from the download error code and error message, but only when it is
 * invoked.
 */
package com.oplus.gallery.business_lib.menuoperation.item

internal class DownloadFailLog(private val errCode: Int, private val errMsg: String?) : () -> String? {
    override fun invoke() = "downloadOrigAndExportVideo, download fail , errCode is $errCode, " +
            "errMsg is $errMsg"
}
