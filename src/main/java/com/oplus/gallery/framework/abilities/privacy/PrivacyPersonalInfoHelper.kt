/*
 * Turns settings keys and feedback request types into personal-info field names, then counts or
 * lists the collection records kept through PrivacyPersonalInfoTableHelper. A list position sets
 * how far back to look, and getStartTimeByPosition turns it into a start time. Each query returns
 * null or 0 when the position, key or context can't be used. Listed records are filtered by field,
 * sorted newest first, and get a time string and file name chosen by whether the context's locale
 * is Chinese.
 */
package com.oplus.gallery.framework.abilities.privacy

import android.content.Context
import android.text.TextUtils
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.Locale
import kotlin.jvm.JvmStatic

object PrivacyPersonalInfoHelper {
    /**
     * Maps a preference key to the name of the collected personal info field.
     */
    @JvmField
    val keyToColumnMap = mapOf(
        KEY_EXPRESSAGE_TEL_NUMBER to "tel_number",
        KEY_FACE to "facial_contour",
        KEY_LOCATION to "location",
        KEY_DEVICE_IDENTIFY_CODE to "duid",
        KEY_DEVICE_BRAND to "device_brand",
        KEY_DEVICE_OS_VERSION to "os_version",
        KEY_PHONE_TYPE to "model",
        KEY_DEVICE_TYPE to "device_type",
        KEY_DEVICE_ROM_VERSION to "rom_version",
        KEY_DEVICE_APP_VERSION to "app_version",
        KEY_DEVICE_OPERATOR_INFORMATION to "operator_information",
        KEY_DEVICE_LANGUAGE_AND_REGIONAL_SETTINGS to "language_and_regional_settings",
        KEY_TEXT to "picture_text",
        KEY_FILE to "picture_file",
        KEY_ERROR_LOG_REPORT to "error_log_report",
        KEY_BURIED_INFORMATION to "buried_information",
        KEY_FEEDBACK_CONTEXT_ATTACHMENT to "feedback_context_attachment"
    )

    /**
     * Maps feedback request types to the same field names that keyToColumnMap uses. A type missing
     * from this map is not recorded at all.
     */
    @JvmField
    val feedBackTypeToColumnMap = mapOf(
        FeedBackRequestDataType.OPENID to "duid",
        FeedBackRequestDataType.BRAND to "device_brand",
        FeedBackRequestDataType.MODEL to "model",
        FeedBackRequestDataType.OS to "os_version",
        FeedBackRequestDataType.CONTACT to "tel_number",
        FeedBackRequestDataType.LOG to "error_log_report",
        FeedBackRequestDataType.STATISTICS to "buried_information",
        FeedBackRequestDataType.FEEDBACK to "feedback_context_attachment"
    )

    @JvmStatic
    fun insertFeedBackDataNumberContentInIO(feedBackRequestDataType: FeedBackRequestDataType) {
        // Only a mapped type reaches the table helper, and it is passed as its field name, not as
        // the enum itself.
        feedBackTypeToColumnMap[feedBackRequestDataType]?.let {
            PrivacyPersonalInfoTableHelper.insertOrUpdatePersonalInfoCollectionNumberContentInIO(
                it
            )
        }
    }

    @JvmStatic
    fun queryInformationShareWithFunctionFileNameList(
        context: Context?,
        position: Int,
        key: String?
    ): MutableList<InformationShareWithFunctionData>? {
        // Every guard returns the same null, so a caller can't tell a missing context from an
        // unknown position or an unmapped key.
        context ?: return null
        val startTime = getStartTimeByPosition(position) ?: return null
        val intKey = keyToColumnMap[key] ?: return null
        // Records from the start time onward, reordered so the latest dateMillis comes first
        // whatever order the helper returns them in.
        val sortedList = PrivacyPersonalInfoTableHelper.queryInformationShareWithFunctionList(startTime)
            .sortedByDescending { it.dateMillis }
        val resultList = ArrayList<InformationShareWithFunctionData>(sortedList.size)
        for (date in sortedList) {
            // A record with a null fieldNameList gives null here, not false, so it is kept; a
            // record is skipped only when its list lacks the field.
            if (date.fieldNameList?.contains(intKey) == false) {
                continue
            }
            // Chinese locales format with the default locale and all others with English, both in
            // year/month/day then 24-hour hour:minute:second.
            val time = TimeUtils.getTimeByLocale(
                date.dateMillis,
                "yyyy/MM/dd HH:mm:ss",
                if (LocaleUtils.isChinese(context)) {
                    Locale.getDefault()
                } else {
                    Locale.ENGLISH
                }
            )
            val fileName =
                if (LocaleUtils.isChinese(context) || TextUtils.isEmpty(date.fileNameEn)) {
                    date.fileNameCn
                } else {
                    date.fileNameEn
                }
            resultList.add(InformationShareWithFunctionData(date.date.toString(), time, fileName ?: ""))
        }
        return resultList
    }

    @JvmStatic
    fun queryNumberByStartTime(sevenDaysPosition: Int, key: String?): Int {
        // Stays 0 for a null key, an unmapped key or an unknown position, so callers get a zero
        // count instead of an error.
        var result = 0
        key ?: return result
        if (!keyToColumnMap.containsKey(key)) {
            return result
        }
        val startTime = getStartTimeByPosition(sevenDaysPosition) ?: return result
        // The containsKey check above already ensures a value is present, so this block runs
        // whenever this line is reached.
        keyToColumnMap[key]?.let {
            result = PrivacyPersonalInfoTableHelper.queryNumberByStartTime(
                startTime,
                it
            )
        }
        return result
    }

    /**
     * Positions 0 to 3 choose windows of seven days, one month, three months and one year. Any
     * other position gives null, which both query methods treat as no data.
     */
    fun getStartTimeByPosition(position: Int): String? {
        return when (position) {
            PERSONAL_COLLECT_INFO_POSITION_SEVEN_DAYS -> {
                TimeUtils.getTimeWhenBeforeDays(7)
            }

            1 -> {
                TimeUtils.getTimeWhenBeforeMonths(1, false)
            }

            2 -> {
                TimeUtils.getTimeWhenBeforeMonths(3, false)
            }

            3 -> {
                TimeUtils.getTimeWhenBeforeYears(1, false)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Preference keys. A key must also appear in keyToColumnMap, or both query methods return
     * empty results for it.
     */
    const val KEY_EXPRESSAGE_TEL_NUMBER = "pref_key_expressage_tel_number"
    const val KEY_FACE = "pref_key_face"
    const val KEY_LOCATION = "pref_key_location"
    const val KEY_DEVICE_IDENTIFY_CODE = "pref_key_device_identify_code"
    const val KEY_DEVICE_BRAND = "pref_key_device_brand"
    const val KEY_DEVICE_OS_VERSION = "pref_key_device_os_version"
    const val KEY_PHONE_TYPE = "pref_key_phone_type"
    const val KEY_DEVICE_TYPE = "pref_key_device_type"
    const val KEY_DEVICE_ROM_VERSION = "pref_key_device_rom_version"
    const val KEY_DEVICE_APP_VERSION = "pref_key_device_app_version"
    const val KEY_DEVICE_OPERATOR_INFORMATION = "pref_key_device_operator_information"
    const val KEY_DEVICE_LANGUAGE_AND_REGIONAL_SETTINGS = "pref_key_device_language_and_regional_settings"
    const val KEY_TEXT = "pref_key_text"
    const val KEY_FILE = "pref_key_file"
    const val KEY_ERROR_LOG_REPORT = "pref_key_error_log_report"
    const val KEY_BURIED_INFORMATION = "pref_key_buried_information"
    const val KEY_FEEDBACK_CONTEXT_ATTACHMENT = "pref_key_feedback_context_attachment"

    /**
     * Position 0. Positions 1, 2 and 3 are matched as bare numbers in getStartTimeByPosition.
     */
    const val PERSONAL_COLLECT_INFO_POSITION_SEVEN_DAYS = 0

    /**
     * app的模块Code
     */
    const val APP_CODE = "2006"

    /**
     * 数据内容分割符号
     */
    const val SLASHES_CONTENT = "/"
}
