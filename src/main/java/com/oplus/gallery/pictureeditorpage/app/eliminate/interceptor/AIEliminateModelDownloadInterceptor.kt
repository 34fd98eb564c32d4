/*
 * Decides whether the AI eliminate model prompt joins the alert chain and, when it does, shows it
 * by starting the model updater. shouldIntercept reads the download flag and the last show
 * timestamp on every call, while the update flag is read once per instance. The one alert object
 * records the show time when an update is pending, then starts the updater. The updater's first
 * callback finishes the chain on the UI thread, and its second callback hands control to the next
 * node only when it reports 1.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.interceptor

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.AIEliminateModelUpdater

/**
 * 拦截器：消杂版本更新
 */
class AIEliminateModelDownloadInterceptor(private val context: Context) : BaseAlertInterceptor<Bundle>() {

    companion object {
        const val TAG = "AIEliminateModelDownloadInterceptor"
        /**
         * Type id returned by this interceptor's alert.
         */
        const val ALERT_TYPE_AI_ELIMINATE_MODE_DOWNLOAD = 12
    }

    /**
     * Read lazily on first use and then cached, so shouldIntercept and show keep seeing the same
     * value for the life of this instance.
     */
    private val isNeedUpdatePassersEliminate by lazy {
        ConfigAbilityWrapper.getBoolean("is_need_update_passers_eliminate")
    }

    private val alertDialog by lazy {
        object : IAlert {
            override fun type() = ALERT_TYPE_AI_ELIMINATE_MODE_DOWNLOAD

            override fun show() {
                // Only the update case records a show time; a download-only case leaves the stored
                // timestamp as it was.
                if (isNeedUpdatePassersEliminate) {
                    // If the application context is not a GalleryApplication, the safe cast gives
                    // null and no timestamp is written; use closes the ability once the write is
                    // done.
                    val application = context.applicationContext as? GalleryApplication
                    application?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
                        ability.setUpdatePassersEliminateShowTimestamp(System.currentTimeMillis())
                    }
                }
                AIEliminateModelUpdater.start(context, isNeedUpdatePassersEliminate, {
                    runOnUiThread {
                        // When alert is null, -1 is passed as the type.
                        callback?.finish(alert?.type() ?: -1)
                    }
                }, {update ->
                    if (update == 1) {
                        runOnUiThread {
                            nextNode?.proceed(callback, alertChainDataDeliverer)
                        }
                    }
                })
            }

            override fun dismiss() {}
        }
    }

    override fun createAlert(): IAlert = alertDialog

    /**
     * 需要拦截的情况：
     * 1. 需要下载消除模型
     * 2. 需要更新路人消除，且距上次弹出更新提示已超过一天
     */
    override fun shouldIntercept(data: AlertChainDataDeliverer<Bundle>?): Boolean {
        val isSupportPasserbyEliminate = ConfigAbilityWrapper.getBoolean(
            "is_support_passers_eliminate"
        )
        val isNeedDownloadPasserbyEliminate = ConfigAbilityWrapper.getBoolean(
            "is_need_download_ai_eliminate"
        )
        val lastShowTimestamp = ConfigAbilityWrapper.getLong(
            "update_passers_eliminate_show_timestamp"
        )
        // The limit is 86,400,000 ms. For example, a timestamp 90,000,000 ms old gives true, and
        // one 3,600,000 ms old gives false.
        val isOverOneDay = System.currentTimeMillis() - lastShowTimestamp > 24 * 60 * 60 * 1000
        GLog.d(
            TAG,
            "[shouldIntercept] isSupportPassersEliminate:$isSupportPasserbyEliminate, " +
            "isNeedDownloadPassersEliminate:$isNeedDownloadPasserbyEliminate, " +
            "show update dialog isOverOneDay:$isOverOneDay"
        )
        // A pending download intercepts whatever the time, but a pending update intercepts only
        // after more than a day. isSupportPasserbyEliminate is only logged and does not affect the
        // result.
        return isNeedDownloadPasserbyEliminate || (isNeedUpdatePassersEliminate && isOverOneDay)
    }
}
