/*
 * Builds the log message that reports a refresh rate request through its string form.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private class RefreshRateRequestLogger(
    val request: PhotoPageManagementViewModel.RefreshRateRequest,
) : () -> String? {
    override fun invoke(): String? {
        return "[notifyRefreshRateRequest] request=$request"
    }
}
