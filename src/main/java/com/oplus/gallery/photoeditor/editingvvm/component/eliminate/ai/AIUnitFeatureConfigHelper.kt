/*
 * Reads AI-unit capability data for the eliminate features through AISettings and stores the
 * derived values in the app's settings ability. Each public method queries one scene or detect
 * entry, derives one or two values (detect state, passer-by support, download or update need) and
 * writes them only when the application context is a GalleryApplication that provides
 * ISettingsAbility; otherwise nothing is stored. Each method logs its elapsed time.
 * writeDetectStateWithTimeout runs the detect-state write and then a caller callback, in that
 * order, on the calling thread.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import kotlinx.coroutines.runBlocking

@SuppressLint("SDKVersionLowException")
object AIUnitFeatureConfigHelper {

    private const val TAG = "AIUnitFeatureConfigHelper"

    /**
     * 写入AI消除检测状态后执行 nextAction
     */
    @Throws(InterruptedException::class)
    fun writeDetectStateWithTimeout(context: Context, nextAction: () -> Unit) {
        // The lambda only wraps the state write, so it can be invoked inside runBlocking below.
        @SuppressLint("SDKVersionLowException")
        val detectAction = {
            writeAIEliminateDetectState(context)
        }
        val start = System.currentTimeMillis()
        // runBlocking blocks the caller until the block ends; the block has no suspending calls,
        // so nextAction always sees the detect state already written.
        runBlocking {
            detectAction()
            GLog.d(TAG, "[writeDetectStateWithTimeout] cost time:${System.currentTimeMillis() - start}ms")
            nextAction()
        }
    }

    @JvmStatic
    fun writeAIEliminateDownloadConfig(context: Context) {
        val start = System.currentTimeMillis()
        // The passers-eliminate support flag chooses which scene's download state is read.
        val detectName = if (ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate")) {
            "ai_interact_segment"
        } else {
            "cloud_ai_remove"
        }

        val detectData = AISettings.getSceneData(context, detectName)
        val downloadType = detectData?.downloadType
        // Only DOWNLOAD_LOST counts as needing a download; a null scene entry gives a null
        // downloadType, so both flags become false.
        val needDowonload = downloadType == DownloadType.DOWNLOAD_LOST

        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setIsNeedDownloadAIEliminate(needDowonload)
        }

        // DOWNLOAD_NEW means an update is needed; because one downloadType is compared,
        // needDowonload and needUpdate are never both true.
        val needUpdate = downloadType == DownloadType.DOWNLOAD_NEW

        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setIsNeedUpdatePassersEliminate(needUpdate)
        }

        GLog.d(
            TAG, "[writePasserbyDownloadConfig] detectName:$detectName, downloadType:$downloadType, " +
                "needDownload:$needDowonload, needUpdate:$needUpdate" +
                ", cost time:${System.currentTimeMillis() - start}ms"
        )
    }

    /**
     * 仅适用于路人消除
     */
    @JvmStatic
    fun writePasserbyConfig(context: Context) {
        val start = System.currentTimeMillis()

        // Unlike the scene lookup above, the detect entry is used without a null check.
        val detectData = AISettings.getDetectData(context, "image_passerby_recognition")
        val isSupport = detectData.isSupport

        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setIsSupportPassersEliminate(isSupport)
        }
        GLog.d(
            TAG,
            "[writePasserbyConfig] isSupportPassersEliminate:$isSupport" +
                ", cost time:${System.currentTimeMillis() - start}ms"
        )
    }

    @JvmStatic
    fun writeAIEliminateDetectState(context: Context) {
        val start = System.currentTimeMillis()
        val detectData = AISettings.getDetectData(
            context,
            "aigc_segmentation"
        )
        // The raw detect state is stored unchanged, with no mapping.
        val state = detectData.state
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setAIEliminateDetectState(state)
        }
        GLog.d(
            TAG,
            "[writeAIEliminateDetectState] state:$state" +
                ", cost time:${System.currentTimeMillis() - start}ms"

        )
    }
}
