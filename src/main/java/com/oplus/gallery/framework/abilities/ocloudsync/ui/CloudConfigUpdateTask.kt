/*
 * Applies a user's tap on a cloud config button: it stamps an ignore time that matches the
 * reminder category, records the operation time and marks the config as exposed. It then shows the
 * button's content as state text, together with the config content and track id.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import com.oplus.cloudkitlib.metadata.CloudConfigResponseData
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData.ConfigData.RemindCategory
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Cloud config button action
 * 云配置按钮操作
 * @param buttonInfo button info
 * @param configInfo config info data
 */
internal class CloudConfigUpdateTask(
    private val buttonInfo: CloudConfigResponseData.ConfigData.ButtonInfo,
    private val configInfo: SyncStateInfoCreator.CloudConfigInfo,
) : () -> Unit {
    override fun invoke() {
        val context = ContextGetter.context.applicationContext
        (context as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)?.use { settingAbility ->
                when (configInfo.configData.remindCategory) {
                    RemindCategory.SWITCH -> {
                        settingAbility.markIgnoreTimeForSW()
                    }

                    RemindCategory.PAY -> {
                        settingAbility.markIgnoreTimeForPay()
                    }

                    else -> Unit
                }
                settingAbility.markCloudConfigOperationTime()
                settingAbility.setCloudConfigDataExposed(true)
            }
        // The state text is shown even when the settings ability could not be obtained, because
        // this call is outside the null-checked block.
        SyncStateInfoCreator.showStateText(
            true,
            buttonInfo.content,
            configInfo.configData.content,
            configInfo.configData.trackId,
        )
    }
}
