/*
 * A config whose value comes from a lambda that takes the app context. The handler calls the
 * lambda and passes a non-null result to write, which picks the setter matching the value's
 * runtime type.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

/**
 * 一般常量从AIUNit获取
 */
open class CommonConfig<T>(
    override val configName: String,
    val content: (appContext: Context) -> T?,
) : Config<Any> {

    override fun write(configAbility: IConfigSetterAbility, data: Any) {
        GLog.d(TAG, "[write] config is $configName, content is $data")
        // Int, Boolean, String, Long and Float get typed setters, and any other type falls to the
        // object setter.
        when (data) {
            is Int -> configAbility.setIntConfig(configName, data)
            is Boolean -> configAbility.setBooleanConfig(configName, data)
            is String -> configAbility.setStringConfig(configName, data)
            is Long -> configAbility.setLongConfig(configName, data)
            is Float -> configAbility.setFloatConfig(configName, data)
            else -> configAbility.setObjectConfig(configName, data)
        }
    }


    companion object {

        private const val TAG = "CommonConfig"
    }
}
