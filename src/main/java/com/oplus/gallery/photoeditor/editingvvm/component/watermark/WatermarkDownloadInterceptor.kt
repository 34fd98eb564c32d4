/*
 * Downloads the watermark configuration resource through the loader and maps the loading
 * listener's callbacks onto the chain. Success passes control to the next interceptor, failure
 * posts a toast and fails the chain, and cancellation fails it with no toast. Start and progress
 * callbacks only log, and progress is logged only when GProperty.DEBUG_NETWORK is on. The chain is
 * moved only from inside these callbacks, never directly from intercept.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.watermark

import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.IWatermarkDownloadLoader

/**
 * 水印配置资源下载责任链
 */
class WatermarkDownloadInterceptor<T>(
    private val watermarkDownloadLoader: IWatermarkDownloadLoader<T>,
    private val postNotificationAction: (action: NotificationAction) -> Unit
) : IInterceptor<Bundle, Unit> {
    companion object {
        private const val TAG = "WatermarkDownloadInterceptor"
    }

    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        watermarkDownloadLoader.download(object : AbsLoadingTemplate.LoadingListener {
            override fun onStart() {
                GLog.d(TAG, 3, "[onStart] RestrictWatermark.json: START")
            }

            override fun onSuccess() {
                GLog.d(TAG, 3, "[onSuccess] RestrictWatermark.json: SUCCESS")
                // Uses proceed rather than success, so interceptors after this one still run with
                // the same Bundle.
                chain.proceed(chain.param)
            }

            override fun onProgress(progress: Int) {
                // Progress can fire many times, so it is logged only under the debug-network
                // switch.
                if (GProperty.DEBUG_NETWORK) {
                    GLog.d(TAG, 3, "[onProgress] RestrictWatermark.json: PROGRESS, progress: $progress")
                }
            }

            override fun onFailure(result: ProcessResult) {
                GLog.e(TAG, 3, "[onFailure] RestrictWatermark.json: FAILURE, result: $result")
                // 下载失败, 直接结束责任链
                postNotificationAction.invoke(
                    NotificationAction.ToastAction(
                        when (result.code) {
                            // Uses the same code-to-message mapping as the update check. Here the
                            // result is non-null, so only the two listed codes get the
                            // check-network text.
                            ProcessResultCode.FAIL_DOWNLOAD_WIFI_ONLY, ProcessResultCode.FAIL_DOWNLOAD_RESULT_ERROR -> R.string.picture_editor_toast_download_fail_and_check_network
                            else -> R.string.picture_editor_toast_download_fail
                        }
                    )
                )
                chain.fail(chain.param)
            }

            override fun onCancel() {
                GLog.w(TAG, 3, "[onCancel] RestrictWatermark.json: CANCEL")
                // Unlike onFailure, a cancel fails the chain without posting any toast.
                chain.fail(chain.param)
            }
        })
    }

    /**
     * No listener is kept and the loader is not touched here, so nothing is released.
     */
    override fun destroy() {
        // no-op
    }
}
