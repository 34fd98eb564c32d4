/*
 * Holds a flow while the subclass-provided state equals 907. On failure it shows a loading dialog
 * and polls the AISettings detect data for detectName once a second on an IO coroutine. It then
 * switches to the UI dispatcher and either proceeds the chain or, after the limit, hides the
 * loading dialog, shows a load-fail toast and fails the chain. Without a validated network it only
 * posts a no-network toast and neither proceeds nor fails the chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aiunit

import android.content.Context
import android.os.Bundle

import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.notification.NoNetworkToastAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConditionInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能url加载等待中
 */
abstract class AIUnitURLWaitingInterceptor(
    private val context: Context,
    private val postNotificationAction: (NotificationAction) -> Unit
) : ConditionInterceptor() {

    abstract val detectName: String
    abstract val state: Int

    override fun onCheckCondition(): Boolean {
        // Reads state once into a local so that the logged value and the decision always match.
        val currentState = state
        val isIntercept = (currentState == 907)
        GLog.d(TAG) { "[onCheckCondition] isIntercept:${isIntercept}, state:${currentState}" }
        return !isIntercept
    }

    override fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        if (!NetworkMonitor.isNetworkValidated()) {
            postNotificationAction(NoNetworkToastAction())
            return
        }
        val showLoading = NotificationAction.LoadingDialogAction(isShowing = true)
        postNotificationAction(showLoading)
        // The chain is completed later from this coroutine, after onConditionFailed has already
        // returned.
        AppScope.launch(Dispatchers.IO) {
            val startCheckTime = System.currentTimeMillis()
            var index = 1
            var isTimeout = false
            // The first poll comes one second later, because the check has just seen 907.
            delay(TIME_ONE_SECOND_MS)
            while (AISettings.getDetectData(context, detectName).state == 907) {
                // The pre-increment works against the limit of 7. Polls run at roughly 1 to 6
                // seconds, and the sixth poll that still returns 907 raises index to 7 and times
                // out, so waiting is capped near six seconds plus poll time.
                if (++index < MAX_WAITING_SECOND) {
                    delay(TIME_ONE_SECOND_MS)
                } else {
                    isTimeout = true
                    break
                }
            }
            if (isTimeout) {
                withContext(Dispatchers.UI) {
                    GLog.w(TAG, "[onConditionFailed] timeout, toast error message")
                    val hideLoading = NotificationAction.LoadingDialogAction(isShowing = false)
                    postNotificationAction(hideLoading)
                    val toastErroMsg = NotificationAction.ToastAction(
                        R.string.verify_captcha_text_load_fail,
                        duration = NotificationAction.ToastAction.Duration.LONG
                    )
                    postNotificationAction(toastErroMsg)
                    // The failure is reported only after the loading dialog is hidden and the
                    // toast is posted.
                    chain.fail(chain.param)
                }
            } else {
                withContext(Dispatchers.UI) {
                    // At this point index equals the number of polls made. For example, it is 3 if
                    // the third poll was the first to no longer return 907.
                    val waitingAction = StringBuilder()
                        .append("[onConditionFailed] url is available, ")
                        .append("index:").append(index).append(", ")
                        .append("cost time:").append(System.currentTimeMillis() - startCheckTime).append("ms, ")
                        .append("do next action")
                        .toString()
                    GLog.w(TAG, waitingAction)
                    // Here the chain proceeds before the loading dialog is hidden, which is the
                    // opposite order from the timeout branch.
                    chain.proceed(chain.param)
                    val hideLoading = NotificationAction.LoadingDialogAction(isShowing = false)
                    postNotificationAction(hideLoading)
                }
            }
        }
    }

    private companion object {
        const val TAG = "AIUnitURLWaitingInterceptor"
        const val TIME_ONE_SECOND_MS = 1_000L
        const val MAX_WAITING_SECOND = 7 //超过设置的时间提示错误
    }
}
