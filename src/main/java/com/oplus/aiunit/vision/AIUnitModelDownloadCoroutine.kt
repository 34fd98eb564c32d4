/*
 * Starts an AI model download from an interceptor. If the plugin can update, it first stamps the
 * current time as the update timestamp. It then hands the plugin state, download word and UI flag
 * to the download ability, with a listener built from the chain, and finally runs onCompleted on
 * the UI thread.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * 下载
 */
suspend fun AIUnitModelDownloadInterceptor.downloadModel(chain: IInterceptor.IChain<Bundle, Unit>) {
    if (pluginState.updatable()) {
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
            ?.use {
                it.setAIUnitModelUpdateTimestamp(pluginState.updateTimeStampConfigId, System.currentTimeMillis())
            }
    }

    (context.applicationContext as? GalleryApplication)
        ?.getAppAbility(IAIUnitDownloadAbility::class.java)
        ?.use { ability ->
            val listener = createListener(chain)
            // Kept on the interceptor before startDownload is called.
            downloadListener = listener
            ability.startDownload(
                context,
                pluginState,
                downloadWord,
                enableUI(),
                chain.param.getBoolean("key_is_skip_confirm"),
                listener
            )
        }

    // Runs even when the application isn't a GalleryApplication or an ability is missing, because
    // both blocks above are skipped by the safe calls.
    runOnUiThread { onCompleted?.invoke() }
}
