/*
 * Holds Google cloud-sync status flags, the account name and the sync token. Reads go straight to
 * ConfigAbilityWrapper by key. Writes look up ISettingsAbility from the GalleryApplication and
 * release it through use after a single call. If the application context is not a
 * GalleryApplication, or the ability is unavailable, the write silently does nothing. The sync
 * token is stored as Base64 text and decoded back into bytes on read.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.utils

import android.util.Base64
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Each mark, reset or set call fetches a fresh settings ability rather than caching one, so
 * nothing is shared between calls.
 */
@Suppress("TooManyFunctions")
object GCloudStatusConfig {
    private const val KEY_IS_SUPPORT_CLOUD_SERVICE = "feature_is_support_google_cloud"
    private const val KEY_G_TOKEN = "g_token"
    private const val KEY_G_ACCOUNT_CHANGED = "google_photos_account_changed"
    private const val KEY_G_HAD_CONNECTED = "google_photos_had_connected"
    private const val KEY_G_ACCOUNT_NAME = "google_photos_account_name"
    private const val KEY_HAD_SHOW_G_GUIDE_PANEL = "had_show_google_guide_panel"

    /** 判断是否支持云共享功能 **/
    val isSupportCloudService: Boolean
        get() = ConfigAbilityWrapper.getBoolean(KEY_IS_SUPPORT_CLOUD_SERVICE)

    /**
     * Returns null when no token string is stored; otherwise it decodes with the same DEFAULT flag
     * that setSyncToken encodes with, so a stored token comes back byte for byte.
     */
    val syncToken: ByteArray?
        get() {
            val tokenStr = ConfigAbilityWrapper.getString(KEY_G_TOKEN)
            return tokenStr?.let { Base64.decode(it, Base64.DEFAULT) }
        }

    /** 判断上一次登录的Google账户是否变化 **/
    val isAccountChanged: Boolean
        get() = ConfigAbilityWrapper.getBoolean(KEY_G_ACCOUNT_CHANGED)

    /** 判断是否开启过Google相册 **/
    fun hadConnected(): Boolean = ConfigAbilityWrapper.getBoolean(KEY_G_HAD_CONNECTED)

    /** 获取上一次的google账户名 **/
    val lastAccountName: String?
        get() = ConfigAbilityWrapper.getString(KEY_G_ACCOUNT_NAME)

    /**
     * Reads the guide-panel flag straight from config; markShowGuidePanel records it through the
     * settings ability.
     */
    fun hadShowGuidePanel(): Boolean = ConfigAbilityWrapper.getBoolean(KEY_HAD_SHOW_G_GUIDE_PANEL)

    fun markShowGuidePanel() {
        val appConfig = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
        appConfig?.use { it.markShowGGuidePanel() }
    }

    fun markAccountName(account: String?) {
        val settingsAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
        settingsAbility?.use { it.markGAccountName(account) }
    }

    fun markAccountChange() {
        // The tracking event is sent before the ability lookup, so it is recorded even when the
        // flag cannot be written.
        GCloudSyncTrackHelper.trackGoogleAppState(21)
        val settingsAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
        settingsAbility?.use { it.setGAccountChange(true) }
    }

    /**
     * Clears the flag that markAccountChange sets, without sending any tracking event.
     */
    fun resetAccountChanged() {
        val settingsAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
        settingsAbility?.use { it.setGAccountChange(false) }
    }

    fun markHadConnected() {
        val settingsAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
        settingsAbility?.use { it.markHadConnected() }
    }

    /**
     * A null token is ignored and the stored token stays as it is; clearSyncToken is the way to
     * remove it.
     */
    fun setSyncToken(token: ByteArray?) {
        if (token != null) {
            val settingsAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(ISettingsAbility::class.java)
            settingsAbility?.use {
                // DEFAULT encoding inserts line breaks into long output, and the DEFAULT decode in
                // syncToken accepts them.
                val tokenStr = Base64.encodeToString(token, Base64.DEFAULT)
                it.setGCloudSyncToken(tokenStr)
            }
        }
    }

    fun clearSyncToken() {
        val settingsAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
        settingsAbility?.use { it.clearGCloudSyncToken() }
    }
}
