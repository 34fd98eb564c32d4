/*
 * Computes and stores CommonConfig values, and accepts both CommonConfig and
 * SceneDownloadStateConfig groups because the writer groups configs by exact class.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

class CommonConfigHandler: IConfigHandler<Any> {
    override fun getConfigs(): List<Class<out CommonConfig<*>>> = listOf(
        CommonConfig::class.java,
        SceneDownloadStateConfig::class.java
    )

    override fun process(
        context: Context,
        configAbility: IConfigSetterAbility,
        configs: List<Config<*>>
    ) {
        configs.filterIsInstance<CommonConfig<*>>().forEach { config ->
            val startTime = System.currentTimeMillis()
            // A null result writes nothing for that config. The logged time covers only the lambda
            // call, and a lambda that throws ends the loop for the remaining configs.
            config.content(context)?.let {
                GLog.d(TAG,
                    "[process] get Config:$config cost time:${System.currentTimeMillis() - startTime} ms"
                )
                config.write(configAbility, it)
            }
        }
    }

    companion object {
        private const val TAG = "CommonConfigHandler"
    }
}
