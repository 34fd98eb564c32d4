/*
 * Writes a detect result's state as an int config under configName; when the AIUnit debug flag is
 * on, the value comes from a system property instead, so the state can be forced without changing
 * detection.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import com.oplus.aiunit.core.data.DetectData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

/**
 * 写入 DetectStateConfig
 */
class DetectStateConfig(
    configName: String,
    detectName: String
) : DetectDataConfig(configName, detectName) {
    override fun write(configAbility: IConfigSetterAbility, data: DetectData) {
        if (GProperty.DEBUG_AIUNIT) {
            // The property key is built from configName, so each config has its own override; an
            // unset property yields 0.
            val state = GallerySystemProperties.getInt("debug.aiunit.state.$configName", 0)
            GLog.d(
                TAG,
                "[write] config:$configName, state from debug:$state, origin state is ${data.state}, "
            )
            configAbility.setIntConfig(configName, state)
        } else {
            GLog.d(TAG, "[write] config:$configName, state:${data.state}")
            configAbility.setIntConfig(configName, data.state)
        }
    }

    companion object {
        private const val TAG = "DetectStateConfig"
    }
}
