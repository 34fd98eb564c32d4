/*
 * Turns detect results from AISettings into config values. process keeps only the DetectDataConfig
 * entries from the given list and fetches data for all their distinct detect names in one batch
 * call. It then hands each config the DetectData matching its detectName, and that config writes
 * through the setter ability. getConfigs exposes the two config classes this handler serves.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import android.content.Context
import com.oplus.aiunit.core.data.DetectData
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

class AIUnitDetectDataHandler : IConfigHandler<DetectData> {
    companion object {
        private const val TAG = "AIUnitDetectDataHandler"
    }

    private val detectConfigs: List<Class<out DetectDataConfig>> = listOf(
        AIUnitSupportConfig::class.java,
        DetectStateConfig::class.java
    )

    override fun getConfigs(): List<Class<out DetectDataConfig>> = detectConfigs

    @Throws(IllegalAccessException::class)
    override fun process(context: Context, configAbility: IConfigSetterAbility, configs: List<Config<*>>) {
        val detectDataConfigs = configs.filterIsInstance<DetectDataConfig>()
        // A set, so two configs on the same detect name cause one lookup and both receive the same
        // DetectData.
        val detectNames = detectDataConfigs.map { it.detectName }.toSet()

        val startTime = System.currentTimeMillis()
        val detectDataList =
            AISettings.getDetectDataList(context, ArrayList(detectNames.toList()), null).associateBy { detectData ->
                detectData.detectName.also {
                    GLog.d(TAG, 3, "[process] detectData:$detectData")
                }
            }
        GLog.d(TAG, "[process] cost time:${System.currentTimeMillis() - startTime} ms")

        for (detectDataConfig in detectDataConfigs) {
            // Configs whose name has no returned data are skipped, so nothing is written for them.
            detectDataList[detectDataConfig.detectName]?.also { detectData ->
                detectDataConfig.write(configAbility, detectData)
            }
        }
    }
}
