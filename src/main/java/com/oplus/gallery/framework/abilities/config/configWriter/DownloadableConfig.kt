/*
 * Maps a scene's download type to a boolean config that is true only for DOWNLOAD_LOST and false
 * for every other type, including DOWNLOAD_NEW.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.core.data.SceneData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

/**
 * 写入 DownloadableConfig
 */
class DownloadableConfig(
    configName: String,
    sceneName: String
) : SceneDataConfig(configName, sceneName) {
    override fun write(configAbility: IConfigSetterAbility, data: SceneData) {
        val needDownload = data.downloadType == DownloadType.DOWNLOAD_LOST
        GLog.d(TAG, "[write] config:$configName, needDownload:$needDownload")
        // Written on every call, so a scene that stops reporting DOWNLOAD_LOST resets the config
        // to false.
        configAbility.setBooleanConfig(configName, needDownload)
    }

    companion object {
        private const val TAG = "DownloadableConfig"
    }
}
