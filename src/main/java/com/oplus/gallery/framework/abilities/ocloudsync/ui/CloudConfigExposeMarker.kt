/*
 * Records that cloud config data has been exposed by setting a flag through the application's
 * settings ability.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * Cloud config data exposure
 * 云配置曝光
 */
internal class CloudConfigExposeMarker(private val context: Context) : () -> Unit {
    override fun invoke() {
        // The cast uses the application context; if it is not a GalleryApplication or the ability
        // is missing, the null-checked calls skip the update with no error.
        val context = context.applicationContext
        (context as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use { it.setCloudConfigDataExposed(true) }
    }
}
