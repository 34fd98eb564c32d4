/*
 * Reports the eliminate AIUnit plugin's download and update state, read from config keys through
 * ConfigAbilityWrapper. init fixes the plugin id and the state-change key once, from
 * is_support_passers_eliminate. sync refreshes the same keys through the settings ability. The
 * downloadable and updatable lambdas re-read their flags each time they run, and updatable limits
 * the passerby update to once per day using a stored timestamp.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.AIUnitPluginID
import com.oplus.gallery.framework.abilities.download.IAIUnitPluginState
import com.oplus.gallery.framework.abilities.download.SceneNamePluginID
import com.oplus.gallery.framework.app.GalleryApplication

class AIEliminatePluginState : IAIUnitPluginState {
    /**
     * Assigned in init, so it reflects the support flag at construction and does not follow later
     * changes to that flag.
     */
    override val pluginId: AIUnitPluginID

    /**
     * Refreshes all five keys this class reads through updateBlockingConfig. Nothing happens if
     * the context's application is not a GalleryApplication.
     */
    override fun sync(context: Context) {
        (context.applicationContext as? GalleryApplication)?.getAppAbility<ISettingsAbility>()
            ?.use {
                it.updateBlockingConfig(
                    context,
                    "is_need_update_ai_eliminate",
                    "is_need_update_passers_eliminate",
                    "is_need_download_ai_eliminate",
                    "is_need_download_passerby_eliminate",
                    "is_support_passers_eliminate",
                )
            }
    }

    /**
     * updatable reads the stored value of this same key and compares it with the current time.
     */
    override val updateTimeStampConfigId: String =
        "update_passers_eliminate_show_timestamp"

    /**
     * Chosen in init to match pluginId: the passerby download key when passers eliminate is
     * supported, otherwise the AI eliminate download key.
     */
    override val stateChangId: String

    init {
        val isSupportPassersEliminate = ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate")
        pluginId =
            SceneNamePluginID(
                if (isSupportPassersEliminate) {
                    "ai_interact_segment"
                } else {
                    "cloud_ai_remove"
                }
            )
        stateChangId =
            if (isSupportPassersEliminate) {
                "is_need_download_passerby_eliminate"
            } else {
                "is_need_download_ai_eliminate"
            }
    }

    /**
     * Evaluated on each call, so it follows the current value of is_aiunit_config_available.
     */
    override val isStateValid: () -> Boolean = {
        ConfigAbilityWrapper.getBoolean("is_aiunit_config_available")
    }

    /**
     * The getter builds a new lambda on each access. The result is true if either the AI or the
     * passerby need-download flag is set, whichever plugin pluginId names.
     */
    override val downloadable: () -> Boolean
        get() = {
            val isNeedDownloadAiEliminate =
                ConfigAbilityWrapper.getBoolean("is_need_download_ai_eliminate")
            val isNeedDownloadPassersEliminate =
                ConfigAbilityWrapper.getBoolean("is_need_download_passerby_eliminate")
            GLog.d(
                TAG,
                3,
            ) {
                "[downloadable] isNeedDownloadAiEliminate:$isNeedDownloadAiEliminate, isNeedDownloadPassersEliminate:$isNeedDownloadPassersEliminate"
            }
            isNeedDownloadAiEliminate || isNeedDownloadPassersEliminate
        }

    /**
     * An AI eliminate update is offered at once, while a passerby update also needs more than a
     * day since the stored timestamp. For example, with only the passerby flag set, a timestamp 25
     * hours old gives true and one 23 hours old gives false.
     */
    override val updatable: () -> Boolean
        get() = {
            val isNeedUpdateAiEliminate =
                ConfigAbilityWrapper.getBoolean("is_need_update_ai_eliminate")
            val isNeedUpdatePassersEliminate =
                ConfigAbilityWrapper.getBoolean("is_need_update_passers_eliminate")
            val timeStampInDay =
                ConfigAbilityWrapper.getLong("update_passers_eliminate_show_timestamp")
            // 一天更新一次
            val isOverOneDay =
                System.currentTimeMillis() - timeStampInDay > 86400000L
            GLog.d(
                TAG,
                3,
            ) {
                "[updatable] isNeedUpdateAiEliminate:$isNeedUpdateAiEliminate, " +
                    "isNeedUpdatePassersEliminate:$isNeedUpdatePassersEliminate, " +
                    "isOverOneDay:$isOverOneDay"
            }
            isNeedUpdateAiEliminate || (isNeedUpdatePassersEliminate && isOverOneDay)
        }

    companion object {
        private const val TAG = "AIEliminatePluginState"
    }
}
