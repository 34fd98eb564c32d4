/*
 * Answers visibility queries for gallery items shown inside system settings. A caller invokes
 * call() with a method name and gets back a Bundle whose KEY_SETTING_ITEM_VISIBLE entry is either
 * VALUE_SETTING_ITEM_VISIBLE or VALUE_SETTING_ITEM_GONE, chosen from ConfigAbilityWrapper feature
 * flags. A global insertion flag is checked first and overrides every per-item flag. The data
 * methods query, getType, insert, delete and update do nothing and return null or 0.
 */
package com.oplus.gallery.settingpage

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog

class SettingVisibilityProvider : ContentProvider() {
    companion object {

        /**
         * These are the method names that call() recognises. Any other name falls through to the
         * visible default.
         */
        const val PRIVACY_WATERMARK = "privacywatermark"
        const val SECURITY_SHARE = "securityshare"
        const val AUTOMATIC_CODING = "automaticcoding"
        const val KEY_SETTING_ITEM_VISIBLE = "com.oplus.settings.item_visible"
        /**
         * These are the values stored under KEY_SETTING_ITEM_VISIBLE. call() only ever writes 0
         * (visible) or 1 (gone); the value 2 is never written in this class.
         */
        const val VALUE_SETTING_ITEM_VISIBLE = 0
        const val VALUE_SETTING_ITEM_GONE = 1
        const val VALUE_SETTING_ITEM_ASH = 2
    }

    override fun onCreate(): Boolean {
        // Returning true reports a successful start. No setup is needed because every answer is
        // read from config at call time.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? {
        return null
    }

    override fun delete(uri: android.net.Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: android.net.Uri,
        values: android.content.ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    /**
     * The returned Bundle always holds exactly one entry. For example, method "securityshare" with
     * insertion supported but feature_is_support_show_security_share false yields item_visible =
     * 1.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        GLog.d("PicturePrivacyItemVisibilityProvider", " method = $method arg =$arg extras = $extras")
        val bundle = Bundle()
        // 不支持系统设置插入显示时，配置项不显示
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_system_settings_display_insertion")) {
            bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_GONE)
            return bundle
        }
        when (method) {
            PRIVACY_WATERMARK -> {
                // 配置项可见性
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")) {
                    bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_VISIBLE)
                } else {
                    bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_GONE)
                }
            }

            SECURITY_SHARE -> {
                // 配置项可见性
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_show_security_share")) {
                    bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_VISIBLE)
                } else {
                    bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_GONE)
                }
            }

            AUTOMATIC_CODING -> {
                // 配置项可见性
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_protection_assistant")) {
                    bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_VISIBLE)
                } else {
                    bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_GONE)
                }
            }

            else -> {
                // 配置项可见性
                bundle.putInt(KEY_SETTING_ITEM_VISIBLE, VALUE_SETTING_ITEM_VISIBLE)
            }
        }
        return bundle
    }
}
