/*
 * Holds an address as a map from level (0 country to 6 street number) and formats it. The city,
 * district and street getters walk down the levels to the next one only when both keepShow and the
 * fallback argument are true. getFullAddress gathers those fallback values for a level range and
 * drops any level that repeats the last kept value. It also requires a shown neighbour before
 * district, street and number, then strips empties and reverses the order for non-Chinese locales.
 */
package com.oplus.gallery.business_lib.model.data.location.api

import android.text.TextUtils
import com.oplus.gallery.foundation.util.ext.isPureNum
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.min

data class ConfigAddress(
    /*
     * 为 true 时，缺失的层级可回退使用下一级的地址
     */
    val keepShow: Boolean,
    /*
     * 表示保存的省市数据，键为层级：0国家、1省、2次级行政区、3市、4区县、5街道、6门牌号
     */
    val addressValues: Map<Int, String?>
) : IConfigAddress {
    companion object {
        const val SEPARATOR_COMMA = ", "
        const val SEPARATOR_SPACE = " "
    }

    /*
     * 检查列表末尾指定数量的元素中是否包含非空字符串。
     * @param elements 待检查的字符串列表
     * @param count 从末尾往前检查的元素数量
     * @return 若在指定范围内找到非空字符串则返回 true，否则返回 false
     */
    private fun hasNonEmptyWithin(elements: List<String?>, count: Int): Boolean {
        // Checks indexes size-1 down to size-count, and clips count to the list size. For example,
        // ["A", null] with count 2 gives true, while an empty list or a count of 0 gives false.
        return (0 until (min(elements.size, count))).any { i ->
            TextUtils.isEmpty(elements[elements.size - i - 1]).not()
        }
    }

    /*
     * 找到列表中最后一个非空且非null的字符串。
     */
    private fun findLastNonEmpty(elements: List<String?>): String? {
        return elements.lastOrNull { it?.isNotEmpty() == true }
    }

    override val country: String?
        get() = addressValues[0]

    override val province: String?
        get() = addressValues[1]

    override val subProvince: String?
        get() = addressValues[2]

    override fun getCity(fallback: Boolean): String? {
        // Only a null city falls back, so an empty string stops the chain. With keepShow true and
        // map {4: "Wuhou"}, getCity(true) returns "Wuhou".
        return addressValues[3] ?: if (fallback && keepShow) getDistrict(fallback) else null
    }

    override fun getDistrict(fallback: Boolean): String? {
        return addressValues[4] ?: if (fallback && keepShow) getStreet(fallback) else null
    }

    override fun getStreet(fallback: Boolean): String? {
        // A street equal to the country, ignoring case, counts as missing; for example, "France"
        // against "france".
        return addressValues[5].takeIf {
            !it.equals(addressValues[0], true)
        } ?: if (fallback && keepShow) streetNo else null
    }

    override val streetNo: String?
        get() = addressValues[6]

    @JvmOverloads
    fun getFullAddress(
        start: Int,
        end: Int,
        separator: CharSequence = SEPARATOR_COMMA,
        reverseOrder: Boolean = true
    ): String {
        // A start above 3 throws IllegalArgumentException. An end below start keeps no level and
        // returns an empty string.
        require(start <= 3) {
            "start must less or equals than MATCH_CITY!"
        }

        val country = country
        val province = province
        val subProvince = subProvince
        val city = getCity(true)
        val district = getDistrict(true)
        val street = getStreet(true)
        val streetNo = streetNo

        // Each level adds one slot, null when skipped, so the checks below can look back at fixed
        // neighbours. For {0 China, 1 Sichuan, 3 Chengdu, 4 Wuhou} over 0..6 the slots are [China,
        // Sichuan, null, Chengdu, Wuhou, null].
        val fullAddressElements: List<String?> = mutableListOf<String?>().apply {
            add(country.takeIf { start <= 0 && 0 <= end && it != findLastNonEmpty(this) })
            add(province.takeIf { start <= 1 && 1 <= end && it != findLastNonEmpty(this) })
            add(subProvince.takeIf {
                start <= 2 && 2 <= end && it != findLastNonEmpty(this)
            })
            add(city.takeIf { start <= 3 && 3 <= end && it != findLastNonEmpty(this) })
            // The district is kept only when the slot just before it, the city, is non-empty.
            add(district.takeIf {
                start <= 4 && 4 <= end && it != findLastNonEmpty(this)
                        && hasNonEmptyWithin(this, 1)
            })
            // The street needs a non-empty city or district in the two slots before it.
            val shownStreet = street.takeIf {
                start <= 5 && 5 <= end && it != findLastNonEmpty(this)
                        && hasNonEmptyWithin(this, 2)
            }
            add(shownStreet)
            if (TextUtils.isEmpty(shownStreet).not()) {
                add(streetNo.takeIf {
                    start <= 6 && 6 <= end && it != findLastNonEmpty(this)
                            && hasNonEmptyWithin(this, 1) && it != null && !it.isPureNum()
                })
            }
        }.apply {
            // Nulls survive until here so the neighbour checks above see real gaps. The example
            // then gives "Wuhou, Chengdu, Sichuan, China" when reversed.
            removeIf { it.isNullOrEmpty() }
            if (reverseOrder && !LocaleUtils.isChinese(ContextGetter.context)) {
                reverse()
            }
        }

        return fullAddressElements.joinToString(separator = separator)
    }

    /**
     * If the city is missing and keepShow is set, the city falls back to the district, and the
     * district is then dropped as a repeat, so the title is just "Wuhou".
     */
    fun getTitle(): String = getFullAddress(3, 4, SEPARATOR_SPACE, false)
}
