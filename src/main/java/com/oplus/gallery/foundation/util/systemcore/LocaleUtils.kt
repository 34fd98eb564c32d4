/*
 * Answers locale questions by reading the primary locale from a Context's configuration. It
 * classifies that locale by comparing its language tag, a built language-country string or a
 * prefix of its toString against fixed strings. It also formats and parses numbers in the JVM
 * default locale. Two in-memory tables, one country and a list of localities with inclusive id
 * ranges, are searched linearly in list order by id, code or name. The shown code only reads the
 * tables, and the @JvmStatic methods keep no state between calls.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

@Suppress("TooManyFunctions", "TooGenericExceptionCaught")
object LocaleUtils {

    /**
     * These strings are compared case-insensitively against Locale.language, a built
     * language-country string or toLanguageTag(). The zh-Hans and zh-Hant constants are instead
     * matched as substrings, so those two checks are case-sensitive.
     */
    const val LANGUAGE_EN = "en"

    const val LANGUAGE_EN_US = "en-US"

    const val LANGUAGE_ZH_CN = "zh-CN"

    const val LANGUAGE_ZH_SG = "zh-SG"

    const val LANGUAGE_ZH_MY = "zh-MY"

    const val LANGUAGE_ZH_HK = "zh-HK"

    const val LANGUAGE_ZH_MO = "zh-MO"

    const val LANGUAGE_ZH_TW = "zh-TW"

    const val LANGUAGE_ZH_HANT = "zh-Hant"

    const val LANGUAGE_ZH_HANS = "zh-Hans"

    /**
     * Single-entry table: getCountryById(156) and getCountryIdByCode("CN") find this entry, and
     * any other id or code gives null.
     */
    private val countries = arrayListOf<Country>(
        Country(156, "\u4e2d\u56fd", "CN")
    )

    /**
     * Each entry holds a country code, an inclusive id range and two names. The ranges do not
     * overlap, so an id matches at most one entry, and an id lying between ranges matches none.
     */
    private val localities = arrayListOf<Locality>(
        // 北京
        Locality(
            "CN",
            Pair(101010100, 101011700),
            "\u5317\u4eac\u5e02",
            "\u5317\u4eac\u5e02"
        ),

        // 上海
        Locality(
            "CN",
            Pair(101020100, 101021700),
            "\u4e0a\u6d77\u5e02",
            "\u4e0a\u6d77\u5e02"
        ),

        // 天津
        Locality(
            "CN",
            Pair(101030100, 101031700),
            "\u5929\u6d25\u5e02",
            "\u5929\u6d25\u5e02"
        ),

        // 重庆
        Locality(
            "CN",
            Pair(101040100, 101044100),
            "\u91cd\u5e86\u5e02",
            "\u91cd\u5e86\u5e02"
        ),

        // 黑龙江
        Locality(
            "CN",
            Pair(101050101, 101050119),
            "\u9ed1\u9f99\u6c5f\u7701",
            "\u54c8\u5c14\u6ee8\u5e02"
        ),

        // 吉林
        Locality(
            "CN",
            Pair(101060101, 101060111),
            "\u5409\u6797\u7701",
            "\u957f\u6625\u5e02"
        ),

        // 辽宁
        Locality(
            "CN",
            Pair(101070101, 101070114),
            "\u8fbd\u5b81\u7701",
            "\u6c88\u9633\u5e02"
        ),

        // 内蒙古
        Locality(
            "CN",
            Pair(101080101, 101080110),
            "\u5185\u8499\u53e4\u81ea\u6cbb\u533a",
            "\u547c\u548c\u6d69\u7279\u5e02"
        ),

        // 河北
        Locality(
            "CN",
            Pair(101090101, 101090123),
            "\u6cb3\u5317\u7701",
            "\u77f3\u5bb6\u5e84\u5e02"
        ),

        // 山西
        Locality(
            "CN",
            Pair(101100101, 101100111),
            "\u5c71\u897f\u7701",
            "\u592a\u539f\u5e02"
        ),

        // 陕西
        Locality(
            "CN",
            Pair(101110101, 101110114),
            "\u9655\u897f\u7701",
            "\u897f\u5b89\u5e02"
        ),

        // 山东
        Locality(
            "CN",
            Pair(101120101, 101120111),
            "\u5c71\u4e1c\u7701",
            "\u6d4e\u5357\u5e02"
        ),

        // 新疆
        Locality(
            "CN",
            Pair(101130101, 101130113),
            "\u65b0\u7586\u7ef4\u543e\u5c14\u81ea\u6cbb\u533a",
            "\u4e4c\u9c81\u6728\u9f50\u5e02"
        ),

        // 西藏
        Locality(
            "CN",
            Pair(101140101, 101140109),
            "\u897f\u85cf\u81ea\u6cbb\u533a",
            "\u62c9\u8428\u5e02"
        ),

        // 青海
        Locality(
            "CN",
            Pair(101150101, 101150108),
            "\u9752\u6d77\u7701",
            "\u897f\u5b81\u5e02"
        ),

        // 甘肃
        Locality(
            "CN",
            Pair(101160101, 101160109),
            "\u7518\u8083\u7701",
            "\u5170\u5dde\u5e02"
        ),

        // 宁夏
        Locality(
            "CN",
            Pair(101170101, 101170107),
            "\u5b81\u590f\u56de\u65cf\u81ea\u6cbb\u533a",
            "\u94f6\u5ddd\u5e02"
        ),

        // 河南
        Locality(
            "CN",
            Pair(101180101, 101180113),
            "\u6cb3\u5357\u7701",
            "\u90d1\u5dde\u5e02"
        ),

        // 江苏
        Locality(
            "CN",
            Pair(101190101, 101190113),
            "\u6c5f\u82cf\u7701",
            "\u5357\u4eac\u5e02"
        ),

        // 湖北
        Locality(
            "CN",
            Pair(101200101, 101200114),
            "\u6e56\u5317\u7701",
            "\u6b66\u6c49\u5e02"
        ),

        // 浙江
        Locality(
            "CN",
            Pair(101210101, 101210115),
            "\u6d59\u6c5f\u7701",
            "\u676d\u5dde\u5e02"
        ),

        // 安徽
        Locality(
            "CN",
            Pair(101220101, 101220110),
            "\u5b89\u5fbd\u7701",
            "\u5408\u80a5\u5e02"
        ),

        // 福建
        Locality(
            "CN",
            Pair(101230101, 101230114),
            "\u798f\u5efa\u7701",
            "\u798f\u5dde\u5e02"
        ),

        // 江西
        Locality(
            "CN",
            Pair(101240101, 101240110),
            "\u6c5f\u897f\u7701",
            "\u5357\u660c\u5e02"
        ),

        // 湖南
        Locality(
            "CN",
            Pair(101250101, 101250111),
            "\u6e56\u5357\u7701",
            "\u957f\u6c99\u5e02"
        ),

        // 贵州
        Locality(
            "CN",
            Pair(101260101, 101260112),
            "\u8d35\u5dde\u7701",
            "\u8d35\u9633\u5e02"
        ),

        // 四川
        Locality(
            "CN",
            Pair(101270101, 101270121),
            "\u56db\u5ddd\u7701",
            "\u6210\u90fd\u5e02"
        ),

        // 广东_广州
        Locality(
            "CN",
            Pair(101280101, 101280112),
            "\u5e7f\u4e1c\u7701",
            "\u5e7f\u5dde\u5e02"
        ),

        // 广东_深圳
        Locality(
            "CN",
            Pair(101280601, 101280610),
            "\u5e7f\u4e1c\u7701",
            "\u6df1\u5733\u5e02"
        ),

        // 云南
        Locality(
            "CN",
            Pair(101290101, 101290116),
            "\u4e91\u5357\u7701",
            "\u6606\u660e\u5e02"
        ),

        // 广西
        Locality(
            "CN",
            Pair(101300101, 101300113),
            "\u5e7f\u897f\u58ee\u65cf\u81ea\u6cbb\u533a",
            "\u5357\u5b81\u5e02"
        ),

        // 海南
        Locality(
            "CN",
            Pair(101310101, 101310105),
            "\u6d77\u5357\u7701",
            "\u6d77\u53e3\u5e02"
        ),

        // 香港
        Locality(
            "CN",
            Pair(101320101, 101320120),
            "\u9999\u6e2f\u7279\u522b\u884c\u653f\u533a",
            "\u9999\u6e2f\u7279\u522b\u884c\u653f\u533a"
        ),

        // 澳门
        Locality(
            "CN",
            Pair(101330101, 101330111),
            "\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a",
            "***"
        ),

        // 台湾
        Locality(
            "CN",
            Pair(101340101, 101340139),
            "\u53f0\u6e7e\u7701",
            "\u9ad8\u96c4\u5e02"
        )
    )

    /**
     * check whether str contains a Chinese character
     */
    @JvmStatic
    fun checkAllChinese(str: String): Boolean {
        // The pattern is compiled anew on each call. find() returns true at the first character in
        // the range, so one such character anywhere is enough, while an empty or all-Latin string
        // gives false.
        val pattern = Pattern.compile("[\u4e00-\u9fa5]")
        val matcher = pattern.matcher(str)
        return matcher.find()
    }

    @JvmStatic
    fun getCountryById(id: Int): Country? {
        // Linear search with exact id equality; returns null when no entry matches.
        return countries.find { it.id == id }
    }

    @JvmStatic
    fun getCountryIdByCode(countryCode: String): Int? {
        // The comparison is case-sensitive, so "cn" returns null; otherwise the id of the first
        // matching country is returned.
        return countries.find { it.countryCode == countryCode }?.id
    }

    @JvmStatic
    fun getLocale(context: Context): Locale {
        // Index 0 of the configuration's LocaleList is the top preferred locale. Every
        // Context-based check in this object sees only that locale and ignores the rest of the
        // list.
        return context.resources.configuration.locales[0]
    }

    @JvmStatic
    fun getLocaleFormattedNumber(number: Number): String {
        // Uses the JVM default format locale, not the Context locale, so the result can differ
        // from what getLocale reports; in en-US, 1234567 becomes "1,234,567".
        val numberFormat = NumberFormat.getNumberInstance()
        return numberFormat.format(number)
    }

    @JvmStatic
    fun getLocalityById(id: Int): Locality? {
        // Both bounds are inclusive: 101010100 and 101011700 both return the first entry, while
        // 101011701 returns null because no range covers it.
        return localities.find { id >= it.idPart.first && id <= it.idPart.second }
    }

    @JvmStatic
    fun getLocalityIdByName(countryCode: String, localityName: String): Int? {
        // Returns the lower bound of the matched range, so passing it to getLocalityById yields
        // the same entry. The result is null when no entry matches both the country code and the
        // name, and list order decides among entries that match.
        return localities.find { it.countryCode == countryCode && it.locality == localityName }?.idPart?.first
    }

    @JvmStatic
    fun isChinaMainland(context: Context): Boolean {
        // toLanguageTag() yields hyphenated tags such as "zh-CN" or "zh-Hans-CN". Any tag
        // containing zh-Hans counts regardless of region; otherwise only an exact zh-CN tag does,
        // so "zh-SG" is false here but true in isSimplifiedChinese.
        val languageTag = getLocale(context).toLanguageTag()
        return languageTag.contains(LANGUAGE_ZH_HANS) || languageTag.equals(LANGUAGE_ZH_CN, true)
    }

    @JvmStatic
    fun isChinaTwTraditionalChinese(context: Context): Boolean {
        val locale = getLocale(context)
        // Script and variant are dropped, so a zh-Hant-TW locale still yields "zh-TW" and matches.
        // A locale without a country yields "zh-" and does not.
        val localeText = locale.language + "-" + locale.country
        return LANGUAGE_ZH_TW.equals(localeText, true)
    }

    @JvmStatic
    fun isChinese(context: Context): Boolean {
        // Reads the locale twice, once through each helper. A bare "zh" tag matches neither
        // helper's list, so it returns false.
        return isSimplifiedChinese(context) || isTraditionalChinese(context)
    }

    @JvmStatic
    fun isEnglish(context: Context): Boolean {
        // Compares the language only, so en-GB and en-IN also return true.
        return getLocale(context).language.equals(LANGUAGE_EN, true)
    }

    @JvmStatic
    fun isEnUs(context: Context): Boolean {
        val locale = getLocale(context)
        val localeText = locale.language + "-" + locale.country
        // Built the same way as in isChinaTwTraditionalChinese; en-GB, or an en locale without a
        // country, returns false.
        return LANGUAGE_EN_US.equals(localeText, true)
    }

    @JvmStatic
    fun isEnglish(localeLanguage: String): Boolean {
        // Compares the whole string, so "en-US" or "en_US" returns false; only "en" in any letter
        // case returns true.
        return localeLanguage.equals(LANGUAGE_EN, true)
    }

    @JvmStatic
    fun isIndonesia(context: Context): Boolean {
        // Locale.toString() joins language and country with an underscore, as in "in_ID". This and
        // the prefix checks below therefore test the language part case-insensitively and ignore
        // region and variant.
        return getLocale(context).toString().startsWith("in", true)
    }

    @JvmStatic
    fun isJapan(context: Context): Boolean {
        return getLocale(context).toString().startsWith("ja", true)
    }

    @JvmStatic
    fun isNepal(context: Context): Boolean {
        return getLocale(context).toString().startsWith("ne", true)
    }

    @JvmStatic
    fun isPhilippines(context: Context): Boolean {
        // A three-letter prefix, so a toString() value such as "fil_PH" matches.
        return getLocale(context).toString().startsWith("fil", true)
    }

    @JvmStatic
    fun isRussia(context: Context): Boolean {
        return getLocale(context).toString().startsWith("ru", true)
    }

    @JvmStatic
    fun isSimplifiedChinese(context: Context): Boolean {
        val languageTag = getLocale(context).toLanguageTag()
        // Extends the mainland check with exact Singapore and Malaysia tags. A tag such as
        // "zh-Hans-HK" is also true through the substring test.
        return languageTag.contains(LANGUAGE_ZH_HANS) || languageTag.equals(LANGUAGE_ZH_CN, true)
                || languageTag.equals(LANGUAGE_ZH_SG, true) || languageTag.equals(LANGUAGE_ZH_MY, true)
    }

    @JvmStatic
    fun isTraditionalChinese(context: Context): Boolean {
        val languageTag = getLocale(context).toLanguageTag()
        // Mirrors isSimplifiedChinese: either zh-Hant appears anywhere in the tag, or the tag is
        // exactly zh-HK, zh-TW or zh-MO. A tag such as "zh-Hant-CN" is therefore true.
        return languageTag.contains(LANGUAGE_ZH_HANT) || languageTag.equals(LANGUAGE_ZH_HK, true)
                || languageTag.equals(LANGUAGE_ZH_TW, true) || languageTag.equals(LANGUAGE_ZH_MO, true)
    }

    @JvmStatic
    fun isVietnam(context: Context): Boolean {
        return getLocale(context).toString().startsWith("vi", true)
    }

    @JvmStatic
    fun parseLocaleFormattedNumber(number: String): Number {
        return runCatching {
            // Blank input returns 0 without parsing.
            if (number.isBlank()) {
                ZERO
            } else {
                // Parses with the JVM default locale, reading from the start of the text and
                // stopping at the first character that does not fit. In en-US, "1,234" gives 1234
                // and "12abc" gives 12. The result is a Long when the value is integral and a
                // Double otherwise.
                NumberFormat.getNumberInstance().parse(number) ?: ZERO
            }
        }.onFailure {
            GLog.e("parseLocaleFormattedNumber error", it)
        }.getOrElse {
            ZERO
        }
    }

    /**
     * Fallback value, returned as an Int for blank or unparseable input.
     */
    private const val ZERO = 0
}
