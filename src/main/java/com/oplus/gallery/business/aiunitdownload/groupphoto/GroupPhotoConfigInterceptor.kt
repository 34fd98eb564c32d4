/*
 * Holds back an alert chain until two AI group photo config entries exist. When either entry is
 * missing, a loading dialog is shown while a background coroutine writes the missing entries, and
 * control then passes to the next node on the UI dispatcher. shouldIntercept decides whether this
 * step runs. createAlert starts the write and returns the dialog at once, and the dialog is
 * dismissed after the write completes.
 */
package com.oplus.gallery.business.aiunitdownload.groupphoto

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupPhotoConfigInterceptor(private val context: Context) :
    BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "GroupPhotoConfigInterceptor"
    }

    /**
     * Read once on first access and kept for this instance, so entries written later by
     * createAlert do not change these values.
     */
    private val detectStateAvailable by lazy {
        ConfigAbilityWrapper.contains("ai_group_photo_detect_state")
    }
    private val needDownloadAvailable by lazy {
        ConfigAbilityWrapper.contains("is_need_download_ai_group_photo")
    }
    private val loadingAlert by lazy { LoadingAlert() }

    override fun createAlert(): IAlert {
        // The config writes run on the IO dispatcher, and the loading alert is returned before
        // they finish.
        AppScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            if (!detectStateAvailable) {
                AIUnitFeatureConfigHelper.writeGroupPhotoDetectState(context)
            }
            if (!needDownloadAvailable) {
                AIUnitFeatureConfigHelper.writeAIGroupPhotoDownloadConfig(context)
            }
            // Switches to the UI dispatcher so the next node runs, and the alert is dismissed,
            // there.
            withContext(Dispatchers.getUI()) {
                GLog.w(
                    TAG,
                    LogFormatUtils.formatTimedText(
                        startTime,
                        StringBuilder().append("[createAlert] config is available, cost time:"),
                        "ms, do next action"
                    )
                )
                // The next node proceeds before the dismissal. With no next node, only the
                // dismissal happens.
                nextNode?.proceed(callback, alertChainDataDeliverer)
                alert?.dismiss()
            }
        }
        return loadingAlert
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // True when either entry is missing. For example, detect state present but download flag
        // absent gives false || true = true.
        val isIntercept = !detectStateAvailable || !needDownloadAvailable
        GLog.d(TAG) {
            LogMessageBuilder.newLogBuilder("[shouldIntercept] isIntercept:")
                .append(isIntercept).toString()
        }
        return isIntercept
    }

    private inner class LoadingAlert : IAlert {
        /**
         * Created along with the LoadingAlert, which happens on the first createAlert call through
         * the lazy loadingAlert.
         */
        private val loadingHelper = NoTitleLoadingHelper(context)

        override fun show() {
            GLog.d(TAG, "[show] show loading dialog")
            loadingHelper.showDialog(0)
        }

        override fun dismiss() {
            GLog.d(TAG, "[dismiss] hide loading dialog")
            loadingHelper.hideDialog(0)
        }
    }
}
