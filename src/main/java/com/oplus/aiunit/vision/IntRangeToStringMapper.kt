package com.oplus.aiunit.vision

import kotlin.ranges.IntRange

/**
 * [IntRange] 转换为字符串的映射器。
 *
 * 直接调用 `IntRange.toString()` 方法，将区间转换为默认的字符串格式（`start..endInclusive`）。
 *
 * @return 区间的字符串表示。
 */
object IntRangeToStringMapper : (IntRange) -> CharSequence {
    /**
     * An empty range such as 5..1 still prints as "5..1".
     */
    override fun invoke(it: IntRange): CharSequence = it.toString()
}
