/*
 * Answers system settings search queries for the gallery's privacy settings, using cursors built
 * in memory. A config flag picks the mode. When it is on, queryRawData returns five searchable
 * entries and queryNonIndexableKeys returns an empty cursor. When it is off, the raw data is empty
 * and all five keys are reported as non-indexable. Each entry carries a localized title, keywords
 * in both the current language and US English, a screen-title path, and the intent that opens the
 * matching settings page. No XML resources are ever indexed.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.settingslib.provider.OplusSearchIndexableData
import com.oplus.settingslib.provider.OplusSearchIndexablesContract
import com.oplus.settingslib.provider.OplusSearchIndexablesProvider
import java.util.Locale

/**
 * The flag is read on every query, so a change takes effect on the next call without recreating
 * the provider.
 */
class GallerySearchIndexablesProvider : OplusSearchIndexablesProvider() {

    /**
     * Adds the text fields that queryRawData copies into its row. rank, className and iconResId
     * are passed through as the base class holds them, since nothing here sets them.
     */
    class GalleryOplusSearchIndexableData(val context: Context) : OplusSearchIndexableData() {
        var title: String? = null
        var summaryOn: String? = null
        var keywords: String? = null
        var screenTitle: String? = null
    }

    /**
     * No setup is done here; every cursor is built on demand.
     */
    override fun onCreate(): Boolean {
        GLog.d(TAG, "onCreate")
        return true
    }

    /**
     * pTarget is ignored; the answer depends only on the config flag.
     */
    override fun queryNonIndexableKeys(pTarget: Array<String>?): Cursor {
        GLog.d(TAG, "queryNonIndexableKeys")
        // With the flag on, the entries are searchable, so no keys are reported as excluded.
        val cursor: MatrixCursor = if (ConfigAbilityWrapper.getBoolean("feature_is_support_system_setting_search")) {
            MatrixCursor(OplusSearchIndexablesContract.INDEXABLES_RAW_COLUMNS)
        } else {
            MatrixCursor(OplusSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS).also {
                nonIndexableKeys().forEach { key ->
                    val emptyRow = arrayOfNulls<Any>(OplusSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.size)
                    emptyRow[0] = key
                    it.addRow(emptyRow)
                }
            }
        }
        return cursor
    }

    /**
     * Rows follow the order of rawData: security share, erase location, erase photo info, privacy
     * watermark, automatic coding. With a null provider context the cursor is empty.
     */
    override fun queryRawData(pTarget: Array<String>?): Cursor {
        GLog.d(TAG, "queryRawData")
        return if (ConfigAbilityWrapper.getBoolean("feature_is_support_system_setting_search")) {
            MatrixCursor(OplusSearchIndexablesContract.INDEXABLES_RAW_COLUMNS).also {
                rawData(context).forEach { indexableData ->
                    val row = arrayOfNulls<Any>(OplusSearchIndexablesContract.INDEXABLES_RAW_COLUMNS.size)
                    // Each value goes to a fixed index of INDEXABLES_RAW_COLUMNS. Indexes 3 and 4
                    // stay null, and changing any index puts the value under a different column.
                    row[0] = indexableData.rank
                    row[1] = indexableData.title
                    row[2] = indexableData.summaryOn
                    row[5] = indexableData.keywords
                    row[6] = indexableData.screenTitle
                    row[7] = indexableData.className
                    row[8] = indexableData.iconResId
                    row[9] = indexableData.intentAction
                    row[10] = indexableData.intentTargetPackage
                    row[11] = indexableData.intentTargetClass
                    row[12] = indexableData.key
                    it.addRow(row)
                }
            }
        } else {
            MatrixCursor(OplusSearchIndexablesContract.INDEXABLES_RAW_COLUMNS)
        }
    }

    /**
     * Always an empty cursor, so no settings are indexed from XML.
     */
    override fun queryXmlResources(projection: Array<String>?): Cursor {
        return MatrixCursor(OplusSearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS)
    }

    companion object {
        private const val TAG = "GallerySearchIndexablesProvider"

        /**
         * Intent actions that open each settings page; the three security share entries all use
         * one action.
         */
        private const val ACTION_SECURITY_SHARE = "com.oplus.gallery.settingpage.securityshare"
        private const val ACTION_PRIVACY_WATERMARK = "com.oplus.gallery.settingpage.privacywatermark"
        private const val ACTION_AUTOMATIC_CODING = "com.oplus.gallery.settingpage.automaticcoding"

        /**
         * Entry keys. nonIndexableKeys and rawData both list these same five, so the two lists
         * must stay in step for a key to be hidden or shown consistently.
         */
        private const val KEY_SECURITY_SHARE = "key_security_share"
        private const val PREF_KEY_SECURITY_SHARE_SEND_ERASE_LOCATION = "pref_key_security_share_send_erase_location"
        private const val PREF_KEY_SECURITY_SHARE_SEND_ERASE_TAKE_PHOTO = "pref_key_security_share_send_erase_take_photo"
        private const val KEY_PRIVACY_WATERMARK = "key_privacy_watermark"
        private const val KEY_AUTOMATIC_CODING = "key_automatic_coding"

        /**
         * Builds a new list on each call, in the same order rawData uses.
         */
        private fun nonIndexableKeys(): List<String> {
            return ArrayList<String>().also {
                it.add(KEY_SECURITY_SHARE)
                it.add(PREF_KEY_SECURITY_SHARE_SEND_ERASE_LOCATION)
                it.add(PREF_KEY_SECURITY_SHARE_SEND_ERASE_TAKE_PHOTO)
                it.add(KEY_PRIVACY_WATERMARK)
                it.add(KEY_AUTOMATIC_CODING)
            }
        }

        private fun rawData(context: Context?): List<GalleryOplusSearchIndexableData> {
            val list = ArrayList<GalleryOplusSearchIndexableData>()
            // A null context yields an empty list, and so an empty cursor.
            context?.let {
                list.add(buildIndexableData(it, KEY_SECURITY_SHARE))
                list.add(buildIndexableData(it, PREF_KEY_SECURITY_SHARE_SEND_ERASE_LOCATION))
                list.add(buildIndexableData(it, PREF_KEY_SECURITY_SHARE_SEND_ERASE_TAKE_PHOTO))

                // The watermark and coding entries are built inline rather than through
                // buildIndexableData, because that method always sets the security share title,
                // summary and target.
                val privacyWatermark = GalleryOplusSearchIndexableData(it).also { watermark ->
                    watermark.key = KEY_PRIVACY_WATERMARK
                    watermark.title = it.getString(R.string.setting_privacy_watermark)
                    watermark.summaryOn = it.getString(R.string.setting_privacy_watermark)
                    watermark.keywords = joinKeywords(
                        it.getString(R.string.setting_privacy_watermark),
                        getEnglishString(it, R.string.setting_privacy_watermark),
                    )
                    // The privacy string, then the watermark string twice, joined with semicolons.
                    watermark.screenTitle = joinScreenTitles(
                        it.getString(R.string.setting_privacy),
                        it.getString(R.string.setting_privacy_watermark),
                        it.getString(R.string.setting_privacy_watermark),
                    )
                    watermark.intentAction = ACTION_PRIVACY_WATERMARK
                    watermark.intentTargetPackage = it.packageName
                    watermark.intentTargetClass = SettingPrivacyWatermarkInfoActivity::class.java.name
                }
                list.add(privacyWatermark)

                val automaticCoding = GalleryOplusSearchIndexableData(it).also { coding ->
                    coding.key = KEY_AUTOMATIC_CODING
                    coding.title = it.getString(R.string.setting_automatic_coding)
                    coding.summaryOn = it.getString(R.string.setting_automatic_coding)
                    // Each keyword appears first in the current language and then in US English,
                    // so a search matches in either.
                    coding.keywords = joinKeywords(
                        it.getString(R.string.setting_keyword_one_click_coding),
                        getEnglishString(it, R.string.setting_keyword_one_click_coding),
                        it.getString(R.string.setting_keyword_picture_coding),
                        getEnglishString(it, R.string.setting_keyword_picture_coding),
                        it.getString(R.string.setting_keyword_blurred_pictures),
                        getEnglishString(it, R.string.setting_keyword_blurred_pictures),
                        it.getString(R.string.setting_automatic_coding),
                        getEnglishString(it, R.string.setting_automatic_coding),
                    )
                    coding.screenTitle = joinScreenTitles(
                        it.getString(R.string.setting_privacy),
                        it.getString(R.string.setting_automatic_coding),
                        it.getString(R.string.setting_automatic_coding),
                    )
                    coding.intentAction = ACTION_AUTOMATIC_CODING
                    coding.intentTargetPackage = it.packageName
                    coding.intentTargetClass = SettingAutomaticCodingInfoActivity::class.java.name
                }
                list.add(automaticCoding)
            }
            return list
        }

        /**
         * Handles the three security share keys. The when sets keywords and screen title for each
         * key, and then every key gets the same title, summary, action and target class. Any other
         * key would get only those shared fields, with keywords and screen title left unset.
         */
        private fun buildIndexableData(context: Context, key: String): GalleryOplusSearchIndexableData {
            return GalleryOplusSearchIndexableData(context).also {
                it.key = key
                when (key) {
                    KEY_SECURITY_SHARE -> {
                        it.keywords = joinKeywords(
                            context.getString(R.string.setting_keyword_share_privately),
                            getEnglishString(context, R.string.setting_keyword_share_privately),
                            context.getString(R.string.setting_keyword_share_safely),
                            getEnglishString(context, R.string.setting_keyword_share_safely),
                            context.getString(R.string.setting_keyword_image_sharing_privacy_protection),
                            getEnglishString(context, R.string.setting_keyword_image_sharing_privacy_protection),
                            context.getString(R.string.setting_privacy_info_erasure),
                            getEnglishString(context, R.string.setting_privacy_info_erasure),
                        )
                        it.screenTitle = joinScreenTitles(
                            context.getString(R.string.setting_privacy),
                            context.getString(R.string.setting_privacy_info_erasure),
                            context.getString(R.string.setting_privacy_info_erasure),
                        )
                    }

                    PREF_KEY_SECURITY_SHARE_SEND_ERASE_LOCATION -> {
                        it.keywords = joinKeywords(
                            context.getString(R.string.setting_keyword_erase_location),
                            getEnglishString(context, R.string.setting_keyword_erase_location),
                        )
                        // E.g. for the erase location key, the screen title is the privacy string,
                        // the erasure string and the erase location string, separated by ';'.
                        it.screenTitle = joinScreenTitles(
                            context.getString(R.string.setting_privacy),
                            context.getString(R.string.setting_privacy_info_erasure),
                            context.getString(R.string.setting_keyword_erase_location),
                        )
                    }

                    PREF_KEY_SECURITY_SHARE_SEND_ERASE_TAKE_PHOTO -> {
                        it.keywords = joinKeywords(
                            context.getString(R.string.setting_keyword_erase_shooting_information),
                            getEnglishString(context, R.string.setting_keyword_erase_shooting_information),
                        )
                        it.screenTitle = joinScreenTitles(
                            context.getString(R.string.setting_privacy),
                            context.getString(R.string.setting_privacy_info_erasure),
                            context.getString(R.string.setting_keyword_erase_shooting_information),
                        )
                    }
                }
                // Set after the when, so all three entries share the privacy info erasure title
                // and open the same activity.
                it.title = context.getString(R.string.setting_privacy_info_erasure)
                it.summaryOn = context.getString(R.string.setting_privacy_info_erasure)
                it.intentAction = ACTION_SECURITY_SHARE
                it.intentTargetPackage = context.packageName
                it.intentTargetClass = SettingSecurityShareActivity::class.java.name
            }
        }

        /**
         * E.g. joinKeywords("a", "b") gives "a,b"; a call with no arguments gives an empty string.
         */
        private fun joinKeywords(vararg keywords: String): String {
            return keywords.joinToString(",")
        }

        /**
         * Semicolon-joined, e.g. ("x", "y", "z") gives "x;y;z".
         */
        private fun joinScreenTitles(vararg screenTitles: String): String {
            return screenTitles.joinToString(";")
        }

        /**
         * Resolves the string in US English whatever the device locale is, giving the English
         * keyword alongside the localized one.
         */
        private fun getEnglishString(context: Context, resId: Int): String {
            // Working on a copy leaves the context's own configuration unchanged; only the copy is
            // switched to US English.
            val englishConfiguration = Configuration(context.resources.configuration)
            englishConfiguration.setLocale(Locale.US)
            val englishContext: Context? = context.createConfigurationContext(englishConfiguration)
            val englishStr: String? = englishContext?.resources?.getString(resId)
            // The elvis operator evaluates its right side only when englishStr is null, so the log
            // runs only on failure, and an empty string is returned in that case.
            return englishStr ?: "".also {
                GLog.d(TAG) { "getEnglishString resId:$resId error, englishContext:$englishContext" }
            }
        }
    }
}
