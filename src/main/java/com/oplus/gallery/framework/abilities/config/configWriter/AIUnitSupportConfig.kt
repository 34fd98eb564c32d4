/*
 * Writes a boolean support flag for one detect name, combining the remote DetectData.isSupport
 * with a local check. One detect name is forced on when the BuildConfig edition flag is set.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import com.oplus.aiunit.core.data.DetectData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.BuildConfig
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

class AIUnitSupportConfig(
    configName: String,
    detectName: String,
    private val localConfig: () -> Boolean = { true }
) : DetectDataConfig(configName, detectName) {

    companion object {
        private const val TAG = "AIUnitSupportConfig"
        private const val PASSERBY_DETECT_NAME = "image_passerby_recognition"
    }

    override fun write(configAbility: IConfigSetterAbility, data: DetectData) {
        val isLocalSupport = localConfig()
        // Both must hold: isSupport true with localConfig false gives false, and the default
        // localConfig of true leaves the remote value deciding.
        var support = data.isSupport && isLocalSupport
        if (detectName == PASSERBY_DETECT_NAME) {
            if (BuildConfig.isRealmeEdition) {
                support = true
            }
        }
        GLog.d(TAG) {
            "[write] config:$configName, support:$support, data.isSupport:${data.isSupport}, localSupport:$isLocalSupport"
        }
        configAbility.setBooleanConfig(configName, support)
    }
}
