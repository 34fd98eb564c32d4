/*
 * Decides whether the auto mosaic model step of the dialog chain should run, and when it does,
 * starts the model download or update rather than showing a real dialog. shouldIntercept combines
 * two config flags with a once-per-day throttle. show() records the throttle time, hands off to
 * AutoMosaicModelUpdater, and then either ends the chain on cancel or passes control to the next
 * node on success. Both callbacks post to the UI thread before touching the chain.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.interceptor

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
import com.oplus.gallery.photoeditor.base.download.CancelStage
import com.oplus.gallery.pictureeditorpage.app.mosaic.download.AutoMosaicModelUpdater

class AutoMosaicModelDownloadInterceptor(private val context: Context) :
    BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "AutoMosaicModelDownloadInterceptor"

        const val ALERT_TYPE_AUTO_MOSAIC_MODE_DOWNLOAD = 110
    }

    /**
     * Read once per interceptor and then cached, so shouldIntercept and show() see the same answer
     * even if the config changes in between.
     */
    private val needUpdateAutoMosaicModelLazy = lazy {
        ConfigAbilityWrapper.getBoolean("is_need_update_auto_mosaic_model")
    }
    /**
     * Lazy, so every createAlert call returns the same alert instance.
     */
    private val alertDialogLazy = lazy { AutoMosaicModelAlert(this) }

    override fun createAlert(): IAlert {
        return alertDialogLazy.value
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        val isNeedDownloadAutoMosaicModel =
            ConfigAbilityWrapper.getBoolean("is_need_download_auto_mosaic_model")
        val timestamp = ConfigAbilityWrapper.getLong("update_auto_mosaic_model_show_timestamp")
        // The threshold is 86,400,000 ms. For example, a prompt stamped two hours ago gives
        // 7,200,000, which is not over a day.
        val isOverOneDay = (System.currentTimeMillis() - timestamp) > 1*24*3600*1000
        GLog.d(TAG) {
            "[shouldIntercept] isNeedDownloadAutoMosaicModel:$isNeedDownloadAutoMosaicModel" +
                ", isNeedUpdateAutoMosaicModel:${needUpdateAutoMosaicModelLazy.value}" +
                ", show update dialog isOverOneDay:$isOverOneDay"
        }
        // A required download always intercepts, while an update intercepts only when the last
        // update prompt is more than a day old.
        return isNeedDownloadAutoMosaicModel || (needUpdateAutoMosaicModelLazy.value && isOverOneDay)
    }

    private class AutoMosaicModelAlert(
        private val interceptor: AutoMosaicModelDownloadInterceptor
    ) : IAlert {
        override fun type(): Int {
            return ALERT_TYPE_AUTO_MOSAIC_MODE_DOWNLOAD
        }

        override fun show() {
            // Saving the current time here feeds the one-day check in shouldIntercept on later
            // runs. A plain download does not record it.
            if (interceptor.needUpdateAutoMosaicModelLazy.value) {
                with(interceptor.context.applicationContext as? GalleryApplication) {
                    this?.getAppAbility(ISettingsAbility::class.java)
                        ?.use { abilityRef ->
                            abilityRef.setUpdateAutoMosaicModelShowTimestamp(System.currentTimeMillis())
                        }
                }
            }

            AutoMosaicModelUpdater.start(
                interceptor.context,
                interceptor.needUpdateAutoMosaicModelLazy.value,
                {
                    // Only a cancel at the UPDATING stage ends the chain, passing the alert type,
                    // or -1 when there is no alert. Other stages trigger nothing here.
                    if (it == CancelStage.UPDATING) {
                        runOnUiThread {
                            interceptor.callback?.finish(interceptor.alert?.type() ?: -1)
                        }
                    }
                }) {
                // Only a result of 1 moves on to the next node, with the same callback and
                // deliverer. Any other result triggers nothing here.
                if (it == 1) {
                    runOnUiThread {
                        interceptor.nextNode?.proceed(
                            interceptor.callback,
                            interceptor.alertChainDataDeliverer
                        )
                    }
                }
            }
        }

        override fun dismiss() {
        }
    }
}
