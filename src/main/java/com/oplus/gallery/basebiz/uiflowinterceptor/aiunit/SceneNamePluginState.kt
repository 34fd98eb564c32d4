/*
 * Reads an AI unit plugin's state from boolean config flags keyed by the IDs passed in. The
 * downloadable and updatable flags each read their own config ID and default to false, while
 * isStateValid reads one shared availability flag. sync asks the app's settings ability to refresh
 * all three keys, so the flags show current values only after sync has run.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor.aiunit

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.AIUnitPluginID
import com.oplus.gallery.framework.abilities.download.IAIUnitPluginState
import com.oplus.gallery.framework.app.GalleryApplication

data class SceneNamePluginState(
    override val pluginId: AIUnitPluginID,
    val downloadableConfigID: String,
    val updatableConfigID: String,
    override val updateTimeStampConfigId: String
) : IAIUnitPluginState {

    override val downloadable: () -> Boolean = {
        ConfigAbilityWrapper.getBoolean(downloadableConfigID, false)
    }

    override val updatable: () -> Boolean = {
        ConfigAbilityWrapper.getBoolean(updatableConfigID, false)
    }

    override fun sync(context: Context) {
        // If the application context is not a GalleryApplication, sync does nothing and no config
        // is refreshed.
        if (context.applicationContext is GalleryApplication) {
            (context.applicationContext as GalleryApplication).getAppAbility(ISettingsAbility::class.java)?.use {
                // use closes the settings ability once this blocking update returns.
                it.updateBlockingConfig(context, downloadableConfigID, updatableConfigID, "is_aiunit_config_available")
            }
        }
    }

    /**
     * State changes are keyed by the downloadable config ID.
     */
    override val stateChangId: String = downloadableConfigID

    override val isStateValid: () -> Boolean = {
        ConfigAbilityWrapper.getBoolean("is_aiunit_config_available")
    }
}
