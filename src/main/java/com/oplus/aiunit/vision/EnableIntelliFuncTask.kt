/*
 * Writes the intelligent function switch value through the settings ability, which it gets from
 * the helper activity's application context.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.settingpage.IntelliFuncSwitchHelper

/**
 * Task to apply the intelligent function switch
 */
class EnableIntelliFuncTask(
    private val helper: IntelliFuncSwitchHelper,
    private val enable: Boolean
) : () -> Unit {

    override fun invoke() {
        val context = helper.activity.applicationContext
        // If the context is not a GalleryApplication or no ability comes back, nothing is written;
        // use closes the ability after the write.
        val settingsAbility = (context as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java) as ISettingsAbility?
        settingsAbility?.use { mSettingsAbility ->
            mSettingsAbility.setIntelliFuncEnable(enable)
        }
    }
}
