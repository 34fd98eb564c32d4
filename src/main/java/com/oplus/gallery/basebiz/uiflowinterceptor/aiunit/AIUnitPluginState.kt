/*
 * Reports one AI unit plugin's download state by reading config values each time it is asked, not
 * by storing them. The lambdas read the current values on every call. Calling sync asks the
 * settings ability to refresh the same config keys, so lambda reads made afterwards see the
 * updated values.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor.aiunit

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.AIUnitPluginID
import com.oplus.gallery.framework.abilities.download.IAIUnitPluginState
import com.oplus.gallery.framework.app.GalleryApplication

data class AIUnitPluginState(
    override val pluginId: AIUnitPluginID,
    val downloadStateConfigId: String,
    override val updateTimeStampConfigId: String
) : IAIUnitPluginState {
    /**
     * A stored 1 means downloadable and a 2 means updatable. A missing key defaults to 0, which
     * makes both false.
     */
    override val downloadable = { ConfigAbilityWrapper.getInt(downloadStateConfigId, 0) == 1 }
    override val updatable = { ConfigAbilityWrapper.getInt(downloadStateConfigId, 0) == 2 }
    override val isStateValid = { ConfigAbilityWrapper.getBoolean("is_aiunit_config_available") }
    /**
     * The state-change key is the download state key itself.
     */
    override val stateChangId: String = downloadStateConfigId

    /**
     * Does nothing if the application context is not a GalleryApplication or the ability is
     * unavailable. The ability is closed by use once the update returns.
     */
    override fun sync(context: Context) {
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.updateBlockingConfig(
                context,
                downloadStateConfigId,
                "is_aiunit_config_available"
            )
        }
    }

    /**
     * Each call invokes the lambdas, so the text shows live config values rather than values
     * captured at construction.
     */
    override fun toString(): String =
        StringBuilder("AIUnitPluginState(downloadable:").append(downloadable())
            .append(", updatable:").append(updatable())
            .append(", stateValid:").append(isStateValid())
            .append(')').toString()
}
