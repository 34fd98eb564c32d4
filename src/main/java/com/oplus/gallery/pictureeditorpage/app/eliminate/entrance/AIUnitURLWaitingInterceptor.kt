/*
 * Holds an alert chain step back while the AI unit's detect state for "aigc_sdinpainting" is still
 * 907, and lets the chain continue once the state changes. shouldIntercept decides whether to step
 * in by reading a config state. createAlert then either returns a network-disconnected toast or
 * returns a loading dialog while a coroutine polls AISettings. On success, the poller hands the
 * callback and deliverer to the next node and dismisses the alert. After the last failed poll, it
 * dismisses the alert, finishes the callback and shows a long toast.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.ToastChainAlert
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIUnitURLWaitingInterceptor(
    private val context: Context,
    private val displayRectF: RectF
) : BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "AIUnitURLWaitingInterceptor"
        /**
         * Polls are SLICE_TIME apart, so a state that never changes is given up after about 6 ×
         * 1000 ms = 6 s, plus query time.
         */
        private const val MAX_CHECK_TIMES = 6
        private const val SLICE_TIME = 1000L
    }

    override fun createAlert(): IAlert {
        // With no validated network, a toast alert is returned at once and no polling coroutine is
        // started.
        if (!NetworkMonitor.isNetworkValidated()) {
            return ToastChainAlert.Builder(context)
                .buildTitle(context.getString(com.oplus.gallery.basebiz.R.string.common_network_disconnected))
                .create()
        }
        // The poller starts before the loading alert is returned, and each round waits SLICE_TIME
        // before it checks, so the earliest result comes after about one second.
        AppScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            for (index in 1..MAX_CHECK_TIMES) {
                delay(SLICE_TIME)
                // Any state other than 907, the value that shouldIntercept treats as blocking,
                // counts as ready.
                val detectData = AISettings.getDetectData(context, "aigc_sdinpainting")
                // 等待1s后检测url是否拉取成功
                if (detectData.state != 907) {
                    // Chain progression and dismissal run on the UI dispatcher, and return@launch
                    // then skips the timeout branch; success on the third round logs index 3 and
                    // about 3000 ms.
                    withContext(Dispatchers.UI) {
                        GLog.w(TAG, "[createAlert] url is available, index:$index, cost time:${
                            System.currentTimeMillis() - startTime
                        }ms, do next action")
                        nextNode?.proceed(callback, alertChainDataDeliverer)
                        alert?.dismiss()
                    }
                    return@launch
                }
            }

            // This is reached only when all six rounds still saw state 907.
            withContext(Dispatchers.UI) {
                GLog.w(TAG, "[createAlert] timeout, toast error message")
                alert?.dismiss()
                // The finish call uses loadingAlert's type because loadingAlert is the alert this
                // step returned.
                callback?.finish(loadingAlert.type())
                ToastUtil.showLongToast(com.oplus.gallery.photoeditor.R.string.verify_captcha_text_load_fail)
            }
        }
        return loadingAlert
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // The step intercepts only when the stored state equals 907; any other value lets the
        // chain pass this step.
        val state = ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
        val isIntercept = state == 907
        GLog.d(TAG) {
            "[shouldIntercept] isIntercept:$isIntercept, state:$state"
        }
        return isIntercept
    }

    /**
     * Because this is lazy, one loading dialog wrapper exists per interceptor, and it is the same
     * instance that createAlert returns.
     */
    private val loadingAlert by lazy {
        object : IAlert {
            private val loadingHelper = NoTitleLoadingHelper(context, displayRectF)

            override fun show() {
                GLog.d(TAG, "[show] show loading dialog")
                loadingHelper.showDialog(0L)
            }

            override fun dismiss() {
                GLog.d(TAG, "[dismiss] hide loading dialog")
                loadingHelper.hideDialog(0L)
            }
        }
    }
}
