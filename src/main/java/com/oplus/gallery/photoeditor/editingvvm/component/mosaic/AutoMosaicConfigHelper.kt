/*
 * Works out the auto-mosaic support, download and update flags from the AI Unit scene data for
 * "privacy_mosaic" and the stored AI Unit privacy consent. It then writes all three flags into the
 * settings ability and logs them with the time the work took.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.mosaic

import android.content.Context
import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.core.data.SceneData
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import kotlin.jvm.JvmStatic

/**
 * AutoMosaicConfigHelper
 *
 * 自动打码配置类
 */
object AutoMosaicConfigHelper {
    private const val TAG = "AutoMosaicConfigHelper"

    @JvmStatic
    fun writeAutoMosaicDownloadConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        val sceneData: SceneData? = AISettings.getSceneData(context, "privacy_mosaic")
        val support = sceneData?.support
        var downloadType: DownloadType? = sceneData?.downloadType
        val isAgreePrivacy = ConfigAbilityWrapper.getBoolean("is_agree_ai_unit_privacy", false)
        // Reduces to: the model is reported lost, or the scene does not report support 1 and
        // consent is missing. With no scene data, support and downloadType are null, so without
        // consent this is true and isNeedUpdate is false.
        val isNeedDownload = (!(downloadType != DownloadType.DOWNLOAD_LOST && (support == 1 || isAgreePrivacy)))
        val isNeedUpdate = downloadType == DownloadType.DOWNLOAD_NEW
        // 场景上报支持，或尚未同意AI Unit隐私时，视为支持
        val realSupport = if (support != null && support == 1) true else !(support == 1 || isAgreePrivacy)
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setIsSupportAutoMosaic(realSupport)
            it.setIsNeedDownloadAutoMosaicModel(isNeedDownload)
            it.setIsNeedUpdateAutoMosaicModel(isNeedUpdate)
        }
        GLog.d(TAG) {
            "[writeAutoMosaicDownloadConfig] " +
                    "downloadType:$downloadType, support:$support, privacyAvailable:$isAgreePrivacy, " +
                    "realSupport：$realSupport, needDownload:$isNeedDownload, needUpdate:$isNeedUpdate, " +
                    "cost time:${System.currentTimeMillis() - startTime}ms"
        }
    }
}
