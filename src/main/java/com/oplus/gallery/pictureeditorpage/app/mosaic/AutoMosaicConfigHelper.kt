/*
 * Reads the auto-mosaic scene state from AISettings and the AI privacy-consent flag. It derives
 * support, download and update flags from them and writes those into the app's settings ability.
 * It then logs the inputs, the results and the elapsed time.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic

import android.content.Context
import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import kotlin.jvm.JvmStatic

object AutoMosaicConfigHelper {

    @JvmStatic
    fun writeAutoMosaicDownloadConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        val sceneData = AISettings.getSceneData(context, KEY_AUTO_MOSAIC)
        // If sceneData is null, support and downloadType are both null, so support == 1 and both
        // downloadType comparisons are false.
        val support = sceneData?.support
        val downloadType = sceneData?.downloadType
        val isUserPrivacyAgree = ConfigAbilityWrapper.getBoolean(KEY_USER_PRIVACY_AGREE, false)

        // A lost model always needs a download; otherwise a download is needed only when the scene
        // is unsupported and the user has agreed, e.g. support 0 and agree true gives true, while
        // agree false gives false.
        val needDownload = downloadType == DownloadType.DOWNLOAD_LOST ||
            !(support == 1 || isUserPrivacyAgree)
        val needUpdate = downloadType == DownloadType.DOWNLOAD_NEW
        // This is false only when support is not 1 and the user has agreed, e.g. support 0 and
        // agree true gives false, and support null and agree false gives true.
        val realSupport = support == 1 || !isUserPrivacyAgree

        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
            ?.use {
                // If the application context is not a GalleryApplication or no ability is
                // returned, none of the three flags is written; use closes the ability after the
                // writes.
                it.setIsSupportAutoMosaic(realSupport)
                it.setIsNeedDownloadAutoMosaicModel(needDownload)
                it.setIsNeedUpdateAutoMosaicModel(needUpdate)
            }

        GLog.d(TAG) {
            "[writeAutoMosaicDownloadConfig] downloadType:$downloadType" +
                ", support:$support" +
                ", privacyAvailable:$isUserPrivacyAgree" +
                ", realSupport：$realSupport" +
                ", needDownload:$needDownload" +
                ", needUpdate:$needUpdate" +
                ", cost time:${System.currentTimeMillis() - startTime}ms"
        }
    }

    private const val TAG = "AutoMosaicConfigHelper"
    private const val KEY_AUTO_MOSAIC = "privacy_mosaic"
    private const val KEY_USER_PRIVACY_AGREE = "is_agree_ai_unit_privacy"
}
