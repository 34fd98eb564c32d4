/*
 * Fetches watermark metadata and uses it to decide how the chain continues. If an upgrade is
 * available, control passes to the next interceptor. If there is none, the chain ends as a
 * success. If the fetch fails, a toast is posted and the chain ends as a failure. The chain only
 * advances once the loader invokes the callback given in intercept.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.watermark

import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.IWatermarkDownloadLoader

class CheckWatermarkUpdateInterceptor<T>(
    private val watermarkDownloadLoader: IWatermarkDownloadLoader<T>,
    private val postNotificationAction: (action: NotificationAction) -> Unit
) : IInterceptor<Bundle, Unit> {
    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        watermarkDownloadLoader.downloadMetadata { isSuccess: Boolean, result: ProcessResult? ->
            if (isSuccess) {
                if (watermarkDownloadLoader.isUpgradable()) {
                    chain.proceed(chain.param)
                } else {
                    // Calling success instead of proceed ends the chain here, so later
                    // interceptors do not run when no upgrade is available.
                    chain.success(chain.param)
                }
            } else {
                postNotificationAction.invoke(
                    NotificationAction.ToastAction(
                        when (result?.code) {
                            // Wi-Fi-only and result-error codes get the check-network message. Any
                            // other code, or a null result, falls to the generic download-failure
                            // text.
                            ProcessResultCode.FAIL_DOWNLOAD_WIFI_ONLY, ProcessResultCode.FAIL_DOWNLOAD_RESULT_ERROR -> R.string.picture_editor_toast_download_fail_and_check_network
                            else -> R.string.picture_editor_toast_download_fail
                        }
                    )
                )
                // The chain is failed with the same Bundle it received, after the toast has been
                // posted.
                chain.fail(chain.param)
            }
        }
    }

    override fun destroy() {
        // no-op
    }
}
