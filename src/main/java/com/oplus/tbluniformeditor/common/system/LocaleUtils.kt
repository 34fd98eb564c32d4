/*
 * Answers questions about the device locale by reading the first entry of the Context
 * configuration's locale list. Each check compares that locale's language tag, its
 * language-country pair or its toString prefix against fixed strings. It also formats and parses
 * numbers with the process default-locale NumberFormat, not with the Context locale. Every check
 * calls getLocale afresh, so results follow configuration changes without caching.
 */
package com.oplus.tbluniformeditor.common.system

import android.content.Context
import android.util.Log
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 补充工具方法，处理语言相关的业务逻辑，可自行扩展
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
object LocaleUtils {


    /**
     * The region tags below are compared with case-insensitive equals, while script tags such as
     * Hans and Hant are tested with case-sensitive contains.
     */
    const val LANGUAGE_EN = "en"

    const val LANGUAGE_ZH_CN = "zh-CN"
    const val LANGUAGE_ZH_HANS = "zh-Hans"
    const val LANGUAGE_ZH_SG = "zh-SG"
    const val LANGUAGE_ZH_MY = "zh-MY"

    const val LANGUAGE_ZH_HANT = "zh-Hant"
    const val LANGUAGE_ZH_HK = "zh-HK"
    const val LANGUAGE_ZH_TW = "zh-TW"
    const val LANGUAGE_ZH_MO = "zh-MO"

    const val LANGUAGE_EN_US = "en-US"

    /**
     * @return 字符串中是否包含中文字符
     */
    @JvmStatic
    fun checkAllChinese(str: String): Boolean {
        // The class covers the common CJK ideographs, and find() stops at the first match, so a
        // single such character returns true and an empty string returns false; the pattern is
        // compiled on every call.
        val chineseRegex = Pattern.compile("[\\u4e00-\\u9fa5]")
        val m: Matcher = chineseRegex.matcher(str)
        return m.find()
    }

    /**
     * @return 当前设备语言环境 locale
     */
    @JvmStatic
    fun getLocale(context: Context):Locale{
        // Index 0 is the user's top-priority locale in the configuration's list.
        return context.resources.configuration.getLocales().get(0)
    }


    /**
     * 根据一个数字实例，获取当前语言环境的格式。
     *
     */
    @JvmStatic
    fun getLocaleFormattedNumber(number: Number): String {
        // Uses the default format locale, so 1234567 becomes "1,234,567" under an English default
        // whatever the Context says.
        return NumberFormat.getNumberInstance().run {
            format(number)
        }
    }

    /**
     * @return 确认是否是中国大陆地区
     */
    @JvmStatic
    fun isChinaMainland(context: Context): Boolean {
        // A script-tagged locale such as "zh-Hans-CN" matches through contains, and a plain
        // "zh-CN" matches through equals; "zh-SG" is false here but true in isSimplifiedChinese.
        val country: String = getLocale(context).toLanguageTag()
        return country.contains(LANGUAGE_ZH_HANS) || country.equals(
            LANGUAGE_ZH_CN,
            ignoreCase = true
        )
    }

    /**
     * 中文繁体（台湾）语言环境判断
     *
     * @param context context
     * @return boolean
     */
    @JvmStatic
    fun isChinaTwTraditionalChinese(context: Context): Boolean {
        val sysLocale: Locale = getLocale(context)
        // Joins language and country instead of using the tag, so "zh-Hant-TW" still yields
        // "zh-TW" and matches, while a locale with no country gives "zh-" and fails.
        return (LANGUAGE_ZH_TW.equals(
            sysLocale.language + "-" + sysLocale.country, ignoreCase = true
        ))
    }

    /**
     * @return 是否是中文环境（简体、繁体）
     */
    @JvmStatic
    fun isChinese(context: Context): Boolean {
        // Each helper reads the locale on its own.
        return isSimplifiedChinese(context) || isTraditionalChinese(context)
    }

    /**
     * @return 是否是英文环境
     */
    @JvmStatic
    fun isEnglish(context: Context): Boolean {
        // Compares only the language, so en-GB and en-US both count as English.
        val currentLanguage = getLocale(context).language
        return isEnglish(currentLanguage)
    }


    /**
     * @return 是否是美式英文环境
     */
    @JvmStatic
    fun isEnUs(context: Context): Boolean {
        val sysLocale: Locale = getLocale(context)
        // Builds "language-country" the same way, so "en" with no country gives "en-" and returns
        // false.
        return (LANGUAGE_EN_US.equals(
            sysLocale.language + "-" + sysLocale.country, ignoreCase = true
        ))
    }

    /**
     * @return 给定语言是否是英文
     */
    @JvmStatic
    fun isEnglish(localeLanguage: String): Boolean {
        return localeLanguage.equals(LANGUAGE_EN, ignoreCase = true)
    }

    /**
     * @return 确认是否是印度尼西亚地区
     */
    @JvmStatic
    fun isIndonesia(context: Context): Boolean {
        // Locale.toString starts with the language, e.g. "in_ID", so the prefix test checks the
        // language only.
        return getLocale(context).toString().startsWith("in", ignoreCase = true)
    }

    /**
     * @return 是否是日本地区判断
     */
    @JvmStatic
    fun isJapan(context: Context): Boolean {
        return getLocale(context).toString().startsWith("ja", ignoreCase = true)
    }

    /**
     * @return 确认是否是尼泊尔地区
     */
    @JvmStatic
    fun isNepal(context: Context): Boolean {
        return getLocale(context).toString().startsWith("ne", ignoreCase = true)
    }

    /**
     * @return 确认是否是菲律宾地区
     */
    @JvmStatic
    fun isPhilippines(context: Context): Boolean {
        return getLocale(context).toString().startsWith("fil", ignoreCase = true)
    }

    /**
     * @return 确认是否是俄罗斯地区
     */
    @JvmStatic
    fun isRussia(context: Context): Boolean {
        return getLocale(context).toString().startsWith("ru", ignoreCase = true)
    }

    /**
     * @return 是否是中文简体（中国大陆、新加坡、马来西亚）语言环境判断
     */
    @JvmStatic
    fun isSimplifiedChinese(context: Context): Boolean {
        val country: String = getLocale(context).toLanguageTag()
        // Contains catches script tags such as "zh-Hans-SG"; the equals checks only match tags
        // without a script, such as "zh-SG".
        return country.contains(LANGUAGE_ZH_HANS) || country.equals(
            LANGUAGE_ZH_CN,
            ignoreCase = true
        ) || country.equals(
            LANGUAGE_ZH_SG,
            ignoreCase = true
        ) || country.equals(LANGUAGE_ZH_MY, ignoreCase = true)
    }

    /**
     * @return 中文繁体语言环境判断(例如港澳台),不包含中文简体语言环境
     */
    @JvmStatic
    fun isTraditionalChinese(context: Context): Boolean {
        val country: String = getLocale(context).toLanguageTag()
        // Only the contains check looks at scripts, so "zh-Hans-HK" fails here while "zh-Hant-HK"
        // and "zh-HK" pass.
        return country.contains(LANGUAGE_ZH_HANT) || country.equals(
            LANGUAGE_ZH_HK,
            ignoreCase = true
        ) || country.equals(
            LANGUAGE_ZH_TW,
            ignoreCase = true
        ) || country.equals(LANGUAGE_ZH_MO, ignoreCase = true)
    }

    /**
     * @return 确认是否是越南地区
     */
    @JvmStatic
    fun isVietnam(context: Context): Boolean {
        return getLocale(context).toString().startsWith("vi", ignoreCase = true)
    }

    /**
     * 获取指定的当地语言环境，把特定格式的数字转换成Number
     *
     */
    @JvmStatic
    fun parseLocaleFormattedNumber(number: String): Number {
        // runCatching turns a ParseException, e.g. for "abc", into a failure, and the elvis
        // replaces a null from the platform call with 0.
        val result = runCatching {
            // Parsing stops at the first character it cannot use, so "12abc" yields 12 instead of
            // failing.
            NumberFormat.getNumberInstance().parse(number) ?: 0
        }
        result.onFailure {
            Log.e("parseLocaleFormattedNumber error", it.toString())
        }
        // A failure maps to Int 0, so the returned Number's runtime type varies between the error
        // path and a successful parse.
        return if (result.isFailure) {
            0
        } else {
            result.getOrThrow()
        }
    }
}
