/*
 * Checks whether four AI eliminate config keys exist and intercepts the chain when any of them is
 * missing. When it intercepts, it writes only the missing entries on an IO coroutine and returns a
 * loading alert at once. After the writes finish, the coroutine continues on the UI dispatcher,
 * proceeds to the next node and dismisses the alert. The four presence flags are cached lazily and
 * shared between shouldIntercept and createAlert, so the writes in createAlert never change their
 * values for this instance.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIEliminateConfigInterceptor(private val context: Context, private val displayRectF: RectF) :
    BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "AIEliminateConfigInterceptor"
    }

    /**
     * Each flag records only whether the key is present, not its stored value.
     */
    private val detectStateAvailable: Boolean by lazy {
        ConfigAbilityWrapper.contains("ai_eliminate_detect_state")
    }

    private val isSupportPassersEliminateAvailable: Boolean by lazy {
        ConfigAbilityWrapper.contains("is_support_passers_eliminate")
    }

    private val isNeedDownloadAIEliminateAvailable: Boolean by lazy {
        ConfigAbilityWrapper.contains("is_need_download_ai_eliminate")
    }

    private val isNeedUpdatePassersEliminateAvailable: Boolean by lazy {
        ConfigAbilityWrapper.contains("is_need_update_passers_eliminate")
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // True when at least one key is absent. For example, if only
        // "is_need_update_passers_eliminate" is missing, the result is true, and createAlert then
        // writes the download config.
        val isIntercept = !(detectStateAvailable && isSupportPassersEliminateAvailable
                && isNeedDownloadAIEliminateAvailable && isNeedUpdatePassersEliminateAvailable)
        GLog.d(TAG) {
            "[shouldIntercept] isIntercept:$isIntercept"
        }
        return isIntercept
    }

    @SuppressLint("SuspiciousIndentation")
    override fun createAlert(): IAlert {
        // The config writes run on the IO dispatcher, and createAlert returns before they
        // complete.
        AppScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            if (!detectStateAvailable) {
                AIUnitFeatureConfigHelper.writeAIEliminateDetectState(context)
            }
            if (!isSupportPassersEliminateAvailable) {
                AIUnitFeatureConfigHelper.writePasserbyConfig(context)
            }
            // A single write call covers both download-related keys, so it runs when either key is
            // missing.
            if (!isNeedDownloadAIEliminateAvailable || !isNeedUpdatePassersEliminateAvailable) {
                AIUnitFeatureConfigHelper.writeAIEliminateDownloadConfig(context)
            }

            // Moving the chain on and dismissing the alert happen on the UI dispatcher, only after
            // all of the needed writes above have returned.
            withContext(Dispatchers.UI) {
                GLog.w(
                    TAG, buildString {
                        append("[createAlert] config is available, cost time:")
                        append(System.currentTimeMillis() - startTime)
                        append("ms, do next action")
                    }
                )
                // The chain proceeds before the alert is dismissed. If there is no next node, only
                // the dismissal runs.
                nextNode?.proceed(callback, alertChainDataDeliverer)
                alert?.dismiss()
            }
        }

        // The alert is returned right away, while the background job is still writing.
        return loadingAlert
    }

    /**
     * AI 消除可用性检测加载框显示控制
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
