/*
 * Maps a scene's download type to a boolean config that is true only for DOWNLOAD_NEW;
 * DOWNLOAD_LOST leaves it false, since DownloadableConfig handles that case.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.core.data.SceneData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

/**
 * 写入 UpdatableConfig
 */
class UpdatableConfig(
    configName: String,
    sceneName: String
) : SceneDataConfig(configName, sceneName) {
    override fun write(configAbility: IConfigSetterAbility, data: SceneData) {
        val needUpdate = data.downloadType == DownloadType.DOWNLOAD_NEW
        GLog.d(TAG, "[write] config:$configName, needUpdate:$needUpdate")
        // Always written, replacing any earlier value for configName.
        configAbility.setBooleanConfig(configName, needUpdate)
    }

    companion object {
        private const val TAG = "UpdatableConfig"
    }
}
