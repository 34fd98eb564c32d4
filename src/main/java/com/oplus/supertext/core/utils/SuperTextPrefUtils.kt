/*
 * Keeps three integer counters in the default SharedPreferences, and these decide whether
 * text-extract tips and swipe-guide tips may still be shown. Each add call reads a count through
 * getPrefValue, adds to it and writes the sum back with putPrefValue. A tip may show while its
 * count stays below MAX_SHOW_TIPS_COUNT. The disable calls add that maximum, so any count from
 * zero up reaches the limit at once.
 */
package com.oplus.supertext.core.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object SuperTextPrefUtils {

    private const val TAG = "SuperTextPrefUtils"
    private const val PREF_TEXT_EXTRACT_TIPS_COUNT = "pref_text_extract_tips_count"
    private const val PREF_DYNAMIC_SLIDE_TIPS_COUNT = "sliding_dynamic_selection_count"
    private const val PREF_GUIDE_TIPS_COUNT = "sliding_selection_count"
    private const val ADD_COUNT_DEFAULT = 1
    private const val MAX_SHOW_TIPS_COUNT = 2

    /**
     * Only Int and Boolean values are written, and other types commit an empty edit. The inner
     * apply is Kotlin's scope function, while the trailing apply() is the Editor's, which updates
     * memory at once and writes to disk in the background.
     */
    fun <T> putPrefValue(context: Context, key: String, defaultValue: T) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            when (defaultValue) {
                is Int -> putInt(key, defaultValue)
                is Boolean -> putBoolean(key, defaultValue)
            }
        }.apply()
    }

    /**
     * The default value's runtime type picks the getter, and any other type returns the default. A
     * key holding another type makes the getter throw ClassCastException, which is logged and
     * answered with the default.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPrefValue(context: Context, key: String, defaultValue: T): T {
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        return try {
            when (defaultValue) {
                is Int -> {
                    preference.getInt(key, defaultValue) as T
                }
                is Boolean -> preference.getBoolean(key, defaultValue) as T
                else -> defaultValue
            }
        } catch (e: Exception) {
            LogUtils.e(
                TAG,
                "err = ${e.message}"
            )
            defaultValue
        }
    }

    /**
     * The read and the write are separate calls with no locking. E.g. a stored 1 plus the default
     * 1 gives 2, which already makes canShowTextExtractTips false.
     */
    fun addTextExtractTipsCount(context: Context, count: Int = ADD_COUNT_DEFAULT) {
        val textExtractTipsCount = getPrefValue(context, PREF_TEXT_EXTRACT_TIPS_COUNT, 0)
        putPrefValue(context, PREF_TEXT_EXTRACT_TIPS_COUNT, textExtractTipsCount + count)
    }

    fun disableTextExtractTips(context: Context) {
        addTextExtractTipsCount(context, MAX_SHOW_TIPS_COUNT)
    }

    fun canShowTextExtractTips(context: Context): Boolean {
        return getPrefValue(context, PREF_TEXT_EXTRACT_TIPS_COUNT, 0) < MAX_SHOW_TIPS_COUNT
    }

    /**
     * true selects the dynamic-slide counter and false the guide counter; a missing key reads as
     * 0.
     */
    fun getSwipeGuideTipsCount(context: Context, isSlideOrBigVision: Boolean): Int {
        return getPrefValue(
            context,
            if (isSlideOrBigVision) PREF_DYNAMIC_SLIDE_TIPS_COUNT else PREF_GUIDE_TIPS_COUNT,
            0
        )
    }

    /**
     * Uses the same key choice as getSwipeGuideTipsCount, so the read and the write hit one
     * counter.
     */
    fun addSwipeGuideTipsCount(context: Context, isSlideOrBigVision: Boolean = true, count: Int = ADD_COUNT_DEFAULT) {
        val textExtractTipsCount = getSwipeGuideTipsCount(context, isSlideOrBigVision)
        putPrefValue(
            context,
            if (isSlideOrBigVision) PREF_DYNAMIC_SLIDE_TIPS_COUNT else PREF_GUIDE_TIPS_COUNT,
            textExtractTipsCount + count
        )
    }

    fun disableSwipeGuideTips(context: Context, isSlideOrBigVision: Boolean = true) {
        addSwipeGuideTipsCount(context, isSlideOrBigVision, MAX_SHOW_TIPS_COUNT)
    }

    fun canShowSwipeGuideTips(context: Context, isSlideOrBigVision: Boolean = true): Boolean {
        return getSwipeGuideTipsCount(context, isSlideOrBigVision) < MAX_SHOW_TIPS_COUNT
    }
}
