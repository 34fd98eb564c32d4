/*
 * Queries the AI unit settings and download service for on-device AI features and records the
 * results in the application's settings ability. Each writer reads a detect or scene entry, then
 * writes a derived state or boolean only when the application context is a GalleryApplication and
 * the ability lookup is non-null, closing the ability with use. It then logs the elapsed time.
 * writeAIEliminateDownloadConfig picks which scene to query from a stored config flag.
 * writeDetectStateWithTimeout blocks the caller until the eliminate state is written and then runs
 * the follow-up action.
 */
package com.oplus.gallery.business_lib.aiunitdownload

import android.content.Context
import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.download.api.AIDownload
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import kotlinx.coroutines.runBlocking

object AIUnitFeatureConfigHelper {

    @JvmStatic
    fun writePasserbyConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        val passersEliminateConfig = AISettings.getDetectData(context, "image_passerby_recognition")

        // also exposes the support boolean as it; the log below runs even when no write happens.
        passersEliminateConfig.isSupport.also {
            val appContext = context.applicationContext
            if (appContext is GalleryApplication) {
                // use closes the ability after the setter; a null ability skips the write
                // silently.
                appContext.getAppAbility(
                    ISettingsAbility::class.java
                )?.use { ability ->
                    ability.setIsSupportPassersEliminate(it)
                }
            }
            GLog.d(
                "AIUnitFeatureConfigHelper", "[writePasserbyConfig] isSupportPassersEliminate:$it, cost time:" +
                    "${GLog.getTime(startTime)}ms"
            )
        }
    }

    @JvmStatic
    fun writeAIEliminateDownloadConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        // 是否支持路人消除，决定使用哪个AI能力
        var detectName = "cloud_ai_remove"
        // Default scene is "cloud_ai_remove"; the config flag switches it to
        // "ai_interact_segment".
        if (ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate")) {
            detectName = "ai_interact_segment"
        }
        val modelConfig = AISettings.getSceneData(context, detectName)
        // A null modelConfig gives a null type, so needDownload and needUpdate both end up false.
        val downloadType = modelConfig?.downloadType
        // Only DOWNLOAD_LOST means download; DOWNLOAD_NEW sets needUpdate instead, and one type
        // value cannot make both true.
        val needDownload = downloadType == DownloadType.DOWNLOAD_LOST
        context.applicationContext.let {ctx ->
            if (ctx !is GalleryApplication) {
                // return@let leaves only the let block, so the update write and the log still run.
                return@let
            }
            ctx.getAppAbility(
                ISettingsAbility::class.java
            )?.use { ability ->
                ability.setIsNeedDownloadAIEliminate(needDownload)
            }
        }
        // The comparison result is written inside also and then kept in needUpdate for the log.
        val needUpdate = (downloadType == DownloadType.DOWNLOAD_NEW).also {
            context.applicationContext.let { ctx ->
                if (ctx !is GalleryApplication) {
                    return@let
                }
                ctx.getAppAbility(
                    ISettingsAbility::class.java
                )?.use { ability ->
                    ability.setIsNeedUpdatePassersEliminate(it)
                }
            }
        }
        GLog.d(
            "AIUnitFeatureConfigHelper", "[writePasserbyDownloadConfig] detectName:$detectName, downloadType:$downloadType, " +
                "needDownload:$needDownload, needUpdate:$needUpdate, cost time:${GLog.getTime(startTime)}ms"
        )
    }

    /**
     * runBlocking holds the calling thread until the state write and nextAction finish; an
     * exception from the write propagates out and nextAction never runs.
     */
    fun writeDetectStateWithTimeout(context: Context, nextAction: () -> Unit) {
        val writeDetectState = { writeAIEliminateDetectState(context) }
        val startTime = System.currentTimeMillis()
        // 同步等待识别状态写入，再执行后续任务
        runBlocking {
            writeDetectState()
            GLog.d(
                "AIUnitFeatureConfigHelper", "[writeDetectStateWithTimeout] cost time:" +
                    "${GLog.getTime(startTime)}ms"
            )
            nextAction.invoke()
        }
    }

    @JvmStatic
    fun writeAIEliminateDetectState(context: Context) {
        val startTime = System.currentTimeMillis()
        // The "aigc_segmentation" state is stored unchanged.
        val detectData = AISettings.getDetectData(context, "aigc_segmentation")
        val detectState = detectData.state
        context.applicationContext.let { ctx ->
            if (ctx !is GalleryApplication) {
                return@let
            }
            ctx.getAppAbility(
                ISettingsAbility::class.java
            )?.use { ability ->
                ability.setAIEliminateDetectState(detectState)
            }
        }
        GLog.d(
            "AIUnitFeatureConfigHelper", "[writeAIEliminateDetectState] state:$detectState, cost time:" +
                "${GLog.getTime(startTime)}ms"
        )
    }
    @JvmStatic
    fun writeGroupPhotoDetectState(context: Context) {
        val startTime = System.currentTimeMillis()
        // Same pattern as the eliminate state, using the "best_face" entry and the group-photo
        // setter.
        val detectData = AISettings.getDetectData(context, "best_face")
        val detectState = detectData.state
        context.applicationContext.let { ctx ->
            if (ctx !is GalleryApplication) {
                return@let
            }
            ctx.getAppAbility(
                ISettingsAbility::class.java
            )?.use { ability ->
                ability.setAIGroupPhotoDetectState(detectState)
            }
        }
        GLog.d(
            "AIUnitFeatureConfigHelper", "[writeGroupPhotoDetectState] state:$detectState, cost time:" +
                "${GLog.getTime(startTime)}ms"
        )
    }

    @JvmStatic
    fun writeAIGroupPhotoDownloadConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        // 1、判断是否支持BestFace特性
        val isGlobalDepSupported = AISettings.isGlobalDepSupported(context)
        GLog.d("AIUnitFeatureConfigHelper", "<writeAIGroupPhotoDownloadConfig> isGlobalDepSupported=${isGlobalDepSupported}")
        // Without global dependency support, the flag is forced to false and the method returns
        // before the final log.
        if (!isGlobalDepSupported) {
            context.applicationContext.let { ctx ->
                if (ctx !is GalleryApplication) {
                    return@let
                }
                ctx.getAppAbility(
                    ISettingsAbility::class.java
                )?.use { ability ->
                    ability.setIsNeedDownloadAIGroupPhoto(false)
                }
            }
            return
        }

        // 2、判断AI数据包状态（即AI能力状态）是否需要下载或者更新
        val modelConfig = AISettings.getDetectData(context, "best_face")
        // Only states 4 and 6 count as needing a download; any other state writes false and
        // returns early.
        val isAbilityNeedDownload = (modelConfig.state == 4)
            || (modelConfig.state == 6)
        if (!isAbilityNeedDownload) {
            context.applicationContext.let { ctx ->
                if (ctx !is GalleryApplication) {
                    return@let
                }
                ctx.getAppAbility(
                    ISettingsAbility::class.java
                )?.use { ability ->
                    ability.setIsNeedDownloadAIGroupPhoto(false)
                }
            }
            return
        }

        // 3、判断AI数据包管理器是否支持下载
        val isDownloadSupport = AIDownload.isDownloadSupport(context)
        // This line is reached only when isAbilityNeedDownload is true, so the result equals
        // isDownloadSupport; for example, state 6 with download unsupported stores false.
        var isNeedDownload = isDownloadSupport && isAbilityNeedDownload
        context.applicationContext.let { ctx ->
            if (ctx !is GalleryApplication) {
                return@let
            }
            ctx.getAppAbility(
                ISettingsAbility::class.java
            )?.use { ability ->
                ability.setIsNeedDownloadAIGroupPhoto(isNeedDownload)
            }
        }

        // Only the full path logs this summary; the early returns log just the global-support
        // line.
        GLog.d("AIUnitFeatureConfigHelper", "[writeAIGroupPhotoDownloadConfig] detectName:best_face" +
             ", isGlobalDepSupported=${isGlobalDepSupported}" +
             ", needDownloadModel:$isAbilityNeedDownload, isDownloadSupport=$isDownloadSupport" +
            " isNeedDownloadResult=$isNeedDownload" +
            " cost time:${GLog.getTime(startTime)}ms")
    }
}
