/*
 * Extension helpers on IntRange for length, shifting, midpoint, containment, intersection and a
 * binary search; a range that is empty or has a negative end counts as invalid, and the helpers
 * that check this give null or -1 for it.
 */
package com.oplus.gallery.foundation.util.math

import androidx.core.math.MathUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.IntRange

/**
 * 区间长度，即最大值减最小值再加1，区间为空时为0
 */
fun IntRange.length() = if (isEmpty()) 0 else last - first + 1

/**
 * 判断两个区间是否不同
 */
fun IntRange.isChanged(range: IntRange) =
    first != range.first || last != range.last

/**
 * 无效: 为空或包含负数
 */
fun IntRange.isInvalid() =
    isEmpty() || first < 0 || last < 0

/**
 * 偏移量
 */
fun IntRange.offset(delta: Int): IntRange =
    (first + delta)..(last + delta)

/**
 * 中间位置
 */
fun IntRange.center(): Int? =
    if (isInvalid()) null else ((first + last) / 2)

/**
 * 是否包含指定区间
 */
infix fun IntRange.contains(range: IntRange): Boolean =
    range.isInvalid() || last >= range.last && first <= range.first

/**
 * 区间交集
 */
infix fun IntRange.intersection(range: IntRange): IntRange =
    max(first, range.first)..min(last, range.last)

/**
 * 二分查找
 */
infix fun IntRange.binarySearch(comparison: (Int) -> Int): Int {
    // 无效范围返回-1
    if (isInvalid()) {
        return -1
    }

    var low = first
    var high = last

    while (low <= high) {
        // Since a valid range has no negative ends, the unsigned shift still gives the right
        // midpoint even if the sum overflows Int.
        val mid = (low + high) ushr 1
        // A negative result moves the search above mid, a positive one below it, and zero returns
        // mid.
        val value = comparison(mid)
        when {
            value < 0 -> low = mid + 1

            value > 0 -> high = mid - 1

            else -> return mid
        }
    }
    // Without an exact match, low is the insertion point and is clamped into the range: on 0..4
    // with every comparison negative, low ends at 5 and 4 is returned.
    return MathUtils.clamp(low, first, last)
}
