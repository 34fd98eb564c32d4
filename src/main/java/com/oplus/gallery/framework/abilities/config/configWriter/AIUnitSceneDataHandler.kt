/*
 * Feeds scene data from AISettings into config values. process keeps the SceneDataConfig entries,
 * queries each distinct scene name once and indexes the results by scene name. Every config with
 * matching data then writes itself through the setter ability, and getConfigs lists the two config
 * classes this handler serves.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import android.content.Context
import com.oplus.aiunit.core.data.SceneData
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

class AIUnitSceneDataHandler : IConfigHandler<SceneData> {
    companion object {
        private const val TAG = "AIUnitSceneDataHandler"
    }

    private val sceneConfigs: List<Class<out SceneDataConfig>> = listOf(
        UpdatableConfig::class.java,
        DownloadableConfig::class.java
    )

    override fun getConfigs(): List<Class<out SceneDataConfig>> = sceneConfigs

    @Throws(IllegalAccessException::class)
    override fun process(context: Context, configAbility: IConfigSetterAbility, configs: List<Config<*>>) {
        val sceneDataConfigs = configs.filterIsInstance<SceneDataConfig>()
        val sceneNames = sceneDataConfigs.map { it.sceneName }.toSet()
        val startTime = System.currentTimeMillis()
        // This is one getSceneData call per name, and null results drop out through mapNotNull.
        // The map is keyed by the returned data's own sceneName, so a config matches only if that
        // name equals the one it asked for.
        val sceneDataList = sceneNames
            .mapNotNull { sceneName ->
                AISettings.getSceneData(context, sceneName)?.also {
                    GLog.d(
                        TAG,
                        "[process]" +
                                " sceneData:" +
                                "{sceneName=${it.sceneName}, support=${it.support}, downloadType=${it.downloadType}, fullDownloadSize=${it.fullDownloadSize}}"
                    )
                }
            }
            .associateBy { it.sceneName }
        GLog.d(TAG, "[process] process cost time:${System.currentTimeMillis() - startTime} ms")

        for (sceneDataConfig in sceneDataConfigs) {
            sceneDataList[sceneDataConfig.sceneName]?.also { sceneData ->
                sceneDataConfig.write(configAbility, sceneData)
            }
        }
    }
}
