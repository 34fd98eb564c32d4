/*
 * Refreshes three blocking config keys through the application's settings ability, then runs the
 * callback in the same coroutine. The ability is looked up only when the application context is a
 * GalleryApplication; otherwise the refresh is skipped.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.settingpage.IntelliFuncSwitchHelper

/**
 * 更新智能功能相关的阻塞配置后执行回调
 */
class IntelliFuncSwitchCoroutine(
    private val helper: IntelliFuncSwitchHelper,
    private val callback: suspend () -> Unit,
) {
    suspend fun run() {
        val settingsAbility = helper.activity.applicationContext.let {
            (it as? GalleryApplication)?.getAppAbility(
                ISettingsAbility::class.java
            )
        }
        // use scopes the ability to this update call.
        settingsAbility?.use {
            it.updateBlockingConfig(helper.activity, "flaw_recognize_download_state", "is_agree_ai_unit_privacy", "is_aiunit_config_available")
        }
        // Runs after the update returns, whether or not an ability was found.
        callback()
    }
}
