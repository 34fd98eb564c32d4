/*
 * Produces an int config from a scene's download type, read through AISettings with the context
 * that the CommonConfig base passes to the lambda; lookup failures and unlisted types both give 0.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import android.content.Context
import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 写入 DownloadStateConfig
 */
class SceneDownloadStateConfig(
    configName: String,
    sceneName: String
) : CommonConfig<Int>(configName, { getDownloadState(sceneName, it) }) {
    companion object {
        private const val TAG = "DownloadStateConfig"

        /**
         * 2-有新版本可下载, 1-模型缺失需下载, 0-其他情况或出错
         */
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        private fun getDownloadState(sceneName: String, context: Context): Int {
            try {
                val startTime = System.currentTimeMillis()
                // A null scene result makes downloadType null, which the when below maps to 0.
                val sceneData = AISettings.getSceneData(context, sceneName, null)
                val downloadType = sceneData?.downloadType
                GLog.d(
                    TAG,
                    "[getDownloadState] type:$downloadType, " +
                        "cost time:${GLog.getTime(startTime)} ms"
                )
                // For example, DOWNLOAD_NEW gives 2, DOWNLOAD_LOST gives 1, and a null type gives
                // 0.
                return when (downloadType) {
                    DownloadType.DOWNLOAD_NEW -> 2
                    DownloadType.DOWNLOAD_LOST -> 1
                    else -> 0
                }
            } catch (e: Throwable) {
                // Any Throwable from the lookup is logged and falls through to the 0 return
                // instead of reaching the caller.
                GLog.e(TAG, 3, "[getDownloadState] error", e)
            }
            return 0
        }
    }
}
