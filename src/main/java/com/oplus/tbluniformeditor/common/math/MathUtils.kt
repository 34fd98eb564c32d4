package com.oplus.tbluniformeditor.common.math

import android.graphics.Rect
import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * 数学公式工具类。
 */
internal object MathUtils {
    const val PI = Math.PI
    const val PI_2 = PI * 2
    const val PI_1_2 = PI / 2
    const val PI_1_4 = PI / 4
    const val E = Math.E
    const val ZERO = 0
    const val ZERO_F = 0F
    const val HUNDRED = 100
    const val HUNDRED_F = 100F
    const val ONE = 1
    const val ONE_F = 1F
    const val TEN = 10
    const val THREE = 3
    const val FOUR = 4
    const val FIVE = 5
    const val TWO = 2
    const val TWO_F = 2F
    const val ANGLE_180 = 180

    /**
     * 角度转弧度。
     *
     * @param angle 角度。
     *
     * @return 弧度值。
     */
    @JvmStatic
    fun angleToRadian(angle: Double): Double = angle * PI / 180

    /**
     * 取Float数值 x 基于2的最小的２的指数ｙ，２的ｙ次方大于等于x。
     *
     *
     * 结果最大为31。
     *
     * @param x 浮点数。
     *
     * @return 整数。
     */
    @JvmStatic
    fun ceilLog2(x: Float): Int {
        // Counts up until 2^y reaches x, so x = 5 stops at y = 3 because 8 >= 5. Any x of at most
        // 1 returns 0, and the loop always stops by 31.
        var y = 0
        while (y < Int.SIZE_BITS - 1) {
            if ((1 shl y) >= x) {
                break
            }

            y++
        }

        return y
    }

    /**
     * 取Float数值 x 基于2的最大的 ２的指数 y，２的y次方小于等于x。
     *
     *
     * 结果最大为30。
     *
     * @param x 浮点数。
     *
     * @return 整数。
     */
    @JvmStatic
    fun floorLog2(x: Float): Int {
        // Stops at the first 2^y greater than x and steps back one, so x = 5 stops at y = 3 and
        // returns 2. An x below 1 returns -1, and the result is at most 30.
        var y = 0
        while (y < Int.SIZE_BITS - 1) {
            if ((1 shl y) > x) {
                break
            }

            y++
        }

        return y - 1
    }

    /**
     * 将步长向下对齐到4的倍数。
     *
     * @param stride 步长。
     *
     * @return 不大于stride的最大的4的倍数。
     */
    @JvmStatic
    fun getAlignedStrideDownToMultipleOf4(stride: Int): Int = stride shr 2 shl 2

    /**
     * 判断步长对8取余是否等于4。
     *
     * @param stride 步长。
     *
     * @return 符合返回true，否则返回false。
     */
    @JvmStatic
    fun isAlignedStrideMultipleOf4(stride: Int): Boolean = (stride and 7) == 4

    /**
     * 取大于或等于x的最小的2的幂。
     *
     *
     * 例如：当x=1000，nextPowerOf2(1000)=1024。
     */
    @JvmStatic
    fun nextPowerOf2(x: Int): Int {
        // 1 shl 30 is the largest power of two a positive Int can hold, so larger inputs have no
        // answer; zero and negatives are rejected as well.
        require(x in 1..(1 shl 30))

        // Subtracting one first keeps an exact power of two unchanged. 1000 becomes 999, the
        // shifts fill every bit below its top bit to give 1023, and adding one gives 1024; 1024
        // itself maps back to 1024.
        var copyValue = x - 1
        // 将最高位以下的所有位都置为1
        copyValue = copyValue or (copyValue shr 16)
        copyValue = copyValue or (copyValue shr 8)
        copyValue = copyValue or (copyValue shr 4)
        copyValue = copyValue or (copyValue shr 2)
        copyValue = copyValue or (copyValue shr 1)
        return copyValue + 1
    }

    /**
     * 判断a与b之差的绝对值是否不大于tolerance的绝对值，默认容差为1e-07F。
     *
     * @param a 浮点数a。
     *
     * @param b 浮点数b。
     *
     * @param tolerance 容差值。
     *
     * @return 在容差范围内返回true，否则返回false。
     */
    @JvmStatic
    fun equalWithinTolerance(a: Float, b: Float, tolerance: Float = 1e-07F): Boolean {
        // Both values widen to Double before the subtraction, so the difference itself is not
        // rounded to Float.
        return equalWithinTolerance(a.toDouble(), b.toDouble(), tolerance.toDouble())
    }

    /**
     * 判断a与b之差的绝对值是否不大于tolerance的绝对值，默认容差为1e-07F。
     *
     * @param a 数据a。
     *
     * @param b 数据b。
     *
     * @param tolerance 容差值。
     *
     * @return 在容差范围内返回true，否则返回false。
     */
    @JvmStatic
    fun equalWithinTolerance(a: Double, b: Double, tolerance: Double = 1e-07F.toDouble()): Boolean {
        // abs on tolerance makes a negative tolerance act like its positive value. The default is
        // the Float 1e-07F widened to Double, which is not exactly 1e-7.
        return abs(a - b) <= abs(tolerance)
    }

    /**
     * 取最大值，NaN不参与比较。
     *
     * @param values 待比较的数值。
     *
     * @return 最大值。
     */
    @JvmStatic
    fun <T : Comparable<*>> max(vararg values: T): T {
        // An empty argument list throws NoSuchElementException from first().
        var max = values.firstOrNull { !(it is Float && it.isNaN()) && !(it is Double && it.isNaN()) } ?: values.first()
        var current = max

        for (item in values) {
            // Boxed Float and Double compareTo rank NaN above every number, so NaN items are
            // skipped here; otherwise a NaN would win.
            if ((item is Float && item.isNaN()) || (item is Double && item.isNaN())) {
                continue
            }

            current = compareValues(item, max).let { if (it > 0) item else max }

            if (max != current) {
                max = item
            }
        }

        return max
    }

    /**
     * 取最大值。
     *
     * @param values 待比较的数值。
     *
     * @param comparator 值比较器。
     *
     * @return 最大值。
     */
    @JvmStatic
    fun <T : Comparable<*>> max(values: Array<T>, comparator: Comparator<T>): T {
        var max = values.first()

        for (item in values) {
            // Only a strictly greater item replaces max, so among equal items the earliest one is
            // kept.
            max = comparator.compare(item, max).let { if (it > 0) item else max }
        }

        return max
    }

    /**
     * 取最小值，NaN不参与比较。
     *
     * @param values 待比较的数值。
     *
     * @return 最小值。
     */
    @JvmStatic
    fun <T : Comparable<*>> min(vararg values: T): T {
        var min = values.first()
        var current = min

        for (item in values) {
            if ((item is Float && item.isNaN()) || (item is Double && item.isNaN())) {
                continue
            }

            current = compareValues(item, min).let { if (it < 0) item else min }

            if (min != current) {
                min = item
            }
        }

        return min
    }

    /**
     * 取最小值。
     *
     * @param values 待比较的数值。
     *
     * @param comparator 值比较器。
     *
     * @return 最小值。
     */
    @JvmStatic
    fun <T : Comparable<*>> min(values: Array<T>, comparator: Comparator<T>): T {
        var min = values.first()

        for (item in values) {
            // Only a strictly smaller item replaces min, so among equal items the earliest one is
            // kept.
            min = comparator.compare(item, min).let { if (it < 0) item else min }
        }

        return min
    }

    /**
     * 取最小值与最大值的中间值。
     *
     * @param values 待比较的数值。
     *
     * @return 中间值。
     */
    @JvmStatic
    fun avg(vararg values: Int): Int {
        // This is the midpoint of the smallest and largest values, not the mean: avg(1, 4, 10) is
        // 1 + 0.5 * 9 = 5.5. An empty argument list throws from first().
        var min = values.first()
        var max = values.last()

        for (item in values) {
            if (compareValues(item, min) < 0) {
                min = item
            }
            if (compareValues(item, max) > 0) {
                max = item
            }
        }

        // toInt truncates toward zero, so avg(1, 4, 10) gives 5 and avg(-10, -3) gives -6.5,
        // returned as -6.
        return (min + 0.5 * (max - min)).toInt()
    }

    /**
     * 取最小值与最大值的中间值。
     *
     * @param values 待比较的数值。
     *
     * @return 中间值。
     */
    @JvmStatic
    fun avg(vararg values: Long): Long {
        var min = values.first()
        var max = values.last()

        for (item in values) {
            if (compareValues(item, min) < 0) {
                min = item
            }
            if (compareValues(item, max) > 0) {
                max = item
            }
        }

        return (min + 0.5 * (max - min)).toLong()
    }

    /**
     * 取最小值与最大值的中间值，NaN不参与比较。
     *
     * @param values 待比较的数值。
     *
     * @return 中间值。
     */
    @JvmStatic
    fun avg(vararg values: Float): Float {
        var min = values.first()
        var max = values.lastOrNull { !it.isNaN() } ?: values.last()

        for (item in values) {
            if (!item.isNaN()) {
                if (compareValues(item, min) < 0) {
                    min = item
                }
                if (compareValues(item, max) > 0) {
                    max = item
                }
            }
        }

        return (min + 0.5 * (max - min)).toFloat()
    }

    /**
     * 取最小值与最大值的中间值。
     *
     * @param values 待比较的数值。
     *
     * @return 中间值。
     */
    @JvmStatic
    fun avg(vararg values: Byte): Byte {
        var min = values.first()
        var max = values.last()

        for (item in values) {
            if (compareValues(item, min) < 0) {
                min = item
            }
            if (compareValues(item, max) > 0) {
                max = item
            }
        }

        return (min + 0.5 * (max - min)).toInt().toByte()
    }

    /**
     * 取最小值与最大值的中间值，NaN不参与比较。
     *
     * @param values 待比较的数值。
     *
     * @return 中间值。
     */
    @JvmStatic
    fun avg(vararg values: Double): Double {
        var min = values.first()
        var max = values.lastOrNull { !it.isNaN() } ?: values.last()

        for (item in values) {
            if (!item.isNaN()) {
                if (compareValues(item, min) < 0) {
                    min = item
                }
                if (compareValues(item, max) > 0) {
                    max = item
                }
            }
        }

        // The Double result is not truncated, so avg(1.0, 4.0, 10.0) stays 5.5.
        return (max - min) * 0.5 + min
    }

    /**
     * 将比例值value映射到[left, right]区间，即 left + (right - left) * value。
     *
     * 例如：
     * ```
     * val dutyRatio = map(value = 0.5, left = 50, right = 90)
     * ```
     *  则 dutyRatio = 50 + (90 - 50) * 0.5 = 70
     *
     * @param value 比例值。
     *
     * @param left 区间左值。
     *
     * @param right 区间右值。
     *
     * @return 映射值。
     */
    @JvmStatic
    fun map(value: Double, left: Int, right: Int): Int {
        // toInt truncates toward zero: map(0.33, 0, 10) is 3.3, returned as 3.
        return map(value = value, left = left.toDouble(), right = right.toDouble()).toInt()
    }

    /**
     * 将比例值value映射到[left, right]区间，即 left + (right - left) * value。
     *
     * 例如：
     * ```
     * val dutyRatio = map(value = 0.5, left = 50, right = 90)
     * ```
     *  则 dutyRatio = 50 + (90 - 50) * 0.5 = 70
     *
     * @param value 比例值。
     *
     * @param left 区间左值。
     *
     * @param right 区间右值。
     *
     * @return 映射值。
     */
    @JvmStatic
    fun map(value: Double, left: Float, right: Float): Float {
        return map(value = value, left = left.toDouble(), right = right.toDouble()).toFloat()
    }

    /**
     * 将比例值value映射到[left, right]区间，即 left + (right - left) * value。
     *
     * 例如：
     * ```
     * val dutyRatio = map(value = 0.5, left = 50, right = 90)
     * ```
     *  则 dutyRatio = 50 + (90 - 50) * 0.5 = 70
     *
     * @param value 比例值。
     *
     * @param left 区间左值。
     *
     * @param right 区间右值。
     *
     * @return 映射值。
     */
    @JvmStatic
    fun map(value: Double, left: Double, right: Double): Double {
        // value is not clamped: 1.5 on 50..90 gives 40 * 1.5 + 50 = 110.
        return (right - left) * value + left
    }

    /**
     * 将value的每级的比例值映射到新一级。
     *
     * 例如：
     * ```
     * val nextLevel = map(
     *     value = 512, preFirst = 0, preSecond = 1024, newFirst = 50, newSecond = 90
     * )
     * ```
     *  则 nextLevel = 50 + (90 - 50) * (512 / 1024) = 70
     *
     * @param value 数据值。
     *
     * @param preFirst 原级第一个数。
     *
     * @param preSecond 原级第二个数。
     *
     * @param newFirst 新级第一个数。
     *
     * @param newSecond 新级第二个数。
     *
     * @return 映射值。
     */
    @JvmStatic
    fun map(value: Double, preFirst: Int, preSecond: Int, newFirst: Int, newSecond: Int): Int {
        return map(
                value = value,
                preFirst = preFirst.toDouble(),
                preSecond = preSecond.toDouble(),
                newFirst = newFirst.toDouble(),
                newSecond = newSecond.toDouble()
        ).toInt()
    }

    /**
     * 将value的每级的比例值映射到新一级。
     *
     * 例如：
     * ```
     * val nextLevel = map(
     *     value = 512, preFirst = 0, preSecond = 1024, newFirst = 50, newSecond = 90
     * )
     * ```
     *  则 nextLevel = 50 + (90 - 50) * (512 / 1024) = 70
     *
     * @param value 数据值。
     *
     * @param preFirst 原级第一个数。
     *
     * @param preSecond 原级第二个数。
     *
     * @param newFirst 新级第一个数。
     *
     * @param newSecond 新级第二个数。
     *
     * @return 映射值。
     */
    @JvmStatic
    fun map(value: Double, preFirst: Float, preSecond: Float, newFirst: Float, newSecond: Float): Float {
        return map(
                value = value,
                preFirst = preFirst.toDouble(),
                preSecond = preSecond.toDouble(),
                newFirst = newFirst.toDouble(),
                newSecond = newSecond.toDouble()
        ).toFloat()
    }

    /**
     * 将value的每级的比例值映射到新一级。
     *
     * 例如：
     * ```
     * val nextLevel = map(
     *     value = 1024, preFirst = 0, preSecond = 1024, newFirst = 50, newSecond = 90
     * )
     * ```
     *  则 nextLevel = 50 + (90 - 50) * (1024 / 1024) = 90
     *
     * @param value 数据值。
     *
     * @param preFirst 原级第一个数。
     *
     * @param preSecond 原级第二个数。
     *
     * @param newFirst 新级第一个数。
     *
     * @param newSecond 新级第二个数。
     *
     * @return 映射值。
     */
    @JvmStatic
    fun map(value: Double, preFirst: Double, preSecond: Double, newFirst: Double, newSecond: Double): Double {
        // value is not clamped, so it extrapolates outside [preFirst, preSecond]: 2048 on 0..1024
        // mapped to 50..90 gives 40 * 2 + 50 = 130. Equal preFirst and preSecond divide by zero
        // and give Infinity or NaN.
        return (newSecond - newFirst) * ((value - preFirst) / (preSecond - preFirst)) + newFirst
    }

    /**
     * 用于混合（插值）。
     *
     * @param begin 起始值。
     *
     * @param end 结束值。
     *
     * @param value 比例因子，值越接近0.0，返回的混合值比率就越接近起始值。
     *
     * @return 混合结果。
     */
    @JvmStatic
    fun mix(begin: Float, end: Float, value: Float): Float {
        // Clamping the factor to [0, 1] keeps the result between begin and end. A NaN factor
        // passes through clamp unchanged and makes the result NaN.
        val factor = clamp(value, ZERO_F, ONE_F)
        return (ONE_F - factor) * begin + factor * end
    }

    /**
     * 用于混合（插值）。
     *
     * @param begin 起始值。
     *
     * @param end 结束值。
     *
     * @param value 比例因子，值越接近0.0，返回的混合值比率就越接近起始值。
     *
     * @return 混合结果。
     */
    @JvmStatic
    fun mix(begin: Int, end: Int, value: Float): Float {
        val factor = clamp(value, ZERO_F, ONE_F)
        return (ONE_F - factor) * begin + factor * end
    }

    /**
     * 用于混合（插值）。
     *
     * @param begin 起始值。
     *
     * @param end 结束值。
     *
     * @param value 比例因子，值越接近0.0，返回的混合值比率就越接近起始值。
     *
     * @return 混合结果。
     */
    @JvmStatic
    fun mix(begin: Long, end: Long, value: Float): Float {
        val factor = clamp(value, ZERO_F, ONE_F)
        return (ONE_F - factor) * begin + factor * end
    }

    /**
     * 用于混合（插值）。
     *
     * @param begin 起始值。
     *
     * @param end 结束值。
     *
     * @param value 比例因子，值越接近0.0，返回的混合值比率就越接近起始值。
     *
     * @return 混合结果。
     */
    @JvmStatic
    fun mix(begin: Double, end: Double, value: Double): Double {
        val factor = clamp(value, 0.0, 1.0)
        return (1.0 - factor) * begin + factor * end
    }

    /**
     * 用于混合（插值）。
     *
     * @param start 起始矩形值。
     *
     * @param end 结束矩形值。
     *
     * @param value 比例因子，值越接近0.0，返回的混合值比率就越接近起始值。
     *
     * @param out 混合结果。
     */
    @JvmStatic
    fun mix(start: Rect, end: Rect, value: Float, out: Rect) {
        // Each edge reads only its own fields of start and end, so out may be the same object as
        // start or end. A NaN value sets every edge to 0 through roundToInt.
        out.left = roundToInt(mix(start.left, end.left, value))
        out.top = roundToInt(mix(start.top, end.top, value))
        out.right = roundToInt(mix(start.right, end.right, value))
        out.bottom = roundToInt(mix(start.bottom, end.bottom, value))
    }

    /**
     * 四舍五入，NaN返回0。
     *
     * @param value 数据值。
     *
     * @return 四舍五入后的值。
     */
    @JvmStatic
    fun roundToInt(value: Float): Int {
        if (value.isNaN()) {
            Log.d(
                "MathUtils", "roundToInt is isNaN so return $ZERO"
            )
            return ZERO
        }
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        // Values beyond the Int range saturate at Int.MIN_VALUE or Int.MAX_VALUE. Every call
        // writes a debug log.
        val result = Math.round(value)
        Log.d(
            "MathUtils",
            "roundToInt sourceData = $value and roundToInt result =  $result "
        )
        return result
    }

    /**
     * 矩形是否相似，四条边的坐标差都小于阈值时视为相似。
     *
     * @param srcA 被比较的第一个矩形框。
     *
     * @param srcB 被比较的第二个矩形框。
     *
     * @param threshold 相似阈值，单位像素。
     *
     * @return 相似true，否则false。
     */
    @JvmStatic
    fun isRectSimilarly(
            srcA: Rect,
            srcB: Rect,
            threshold: Float
    ): Boolean {
        // Each difference must be strictly below threshold. A threshold of 0 or less therefore
        // never matches, and 1 demands identical edges.
        return (abs(srcA.left - srcB.left) < threshold) &&
                (abs(srcA.top - srcB.top) < threshold) &&
                (abs(srcA.right - srcB.right) < threshold) &&
                (abs(srcA.bottom - srcB.bottom) < threshold)
    }

    /**
     * 两个矩形是否相似。
     *
     * @param other 被比较的另一个矩形框。
     *
     * @param source3 相似阈值，单位像素。
     *
     * @return 相似true，否则false。
     */
    @JvmStatic
    fun Rect.equal(
            other: Rect,
            source3: Float
    ): Boolean {
        return isRectSimilarly(this, other, source3)
    }

    /**
     * 将数据限制到最小值和最大值之间，如果数据不是NAN的话。
     *
     * @param src 被比较的值。
     *
     * @param min 最小值。
     *
     * @param max 最大值。
     *
     * @param comparator 值比较器。
     *
     * @return 在[min]和[max]中间的值；如果src小于min，返回min；如果src大于max，返回max。
     */
    @JvmStatic
    fun <T: Comparable<*>> clamp(src: T, min: T, max: T, comparator: Comparator<T>): T {
        return when {
            // A NaN src is returned as it is instead of being clamped. min is tested before max,
            // so when min is above max, a value below min yields min.
            when (src) {
                is Float -> src.isNaN()
                is Double -> src.isNaN()
                else -> false
            } -> src
            comparator.compare(src, min) < ZERO -> min
            comparator.compare(src, max) > ZERO -> max
            else -> src
        }
    }

    /**
     * 将数据限制到最小值和最大值之间，如果数据不是NAN的话。
     *
     * @param src 被比较的值。
     *
     * @param min 最小值。
     *
     * @param max 最大值。
     *
     * @return 在[min]和[max]中间的值；如果src小于min，返回min；如果src大于max，返回max。
     */
    @JvmStatic
    fun <T: Comparable<*>> clamp(src: T, min: T, max: T): T {
        return when {
            // A NaN src is returned unchanged. When min is above max, a value below min yields min
            // because min is tested first.
            when (src) {
                is Float -> src.isNaN()
                is Double -> src.isNaN()
                else -> false
            } -> src
            compareValues(src, min) < 0 -> min
            compareValues(src, max) > 0 -> max
            else -> src
        }
    }

    /**
     * 将数据限制为不小于最小值，如果数据不是NAN的话。
     *
     * @param src 被比较的值。
     *
     * @param min 最小值。
     *
     * @return 如果[src]小于min，那么返回min，否则返回[src]。
     */
    @JvmStatic
    fun <T: Comparable<*>> clampMin(src: T, min: T): T {
        return when {
            when (src) {
                is Float -> src.isNaN()
                is Double -> src.isNaN()
                else -> false
            } -> src
            compareValues(src, min) < 0 -> min
            else -> src
        }
    }

    /**
     * 将数据限制为不大于最大值，如果数据不是NAN的话。
     *
     * @param src 被比较的值。
     *
     * @param max 最大值。
     *
     * @return 如果[src]大于max，那么返回max，否则返回[src]。
     */
    @JvmStatic
    fun <T: Comparable<*>> clampMax(src: T, max: T): T {
        return when {
            when (src) {
                is Float -> src.isNaN()
                is Double -> src.isNaN()
                else -> false
            } -> src
            compareValues(src, max) > 0 -> max
            else -> src
        }
    }

    /**
     * 计算left和right的协方差。
     *
     * @param left 数据left。
     *
     * @param right 数据right。
     *
     * @return 协方差；如果left或right为空，将返回NaN.
     *
     * 方差表示数据的波动性。计算平均数，每个数与平均数作差，作差的结果求平方，将每个数平方的结果加起来并除以数据量即为方差。当然方差越小，则数据的波动越小。
     *
     * 协方差与方差相似，表示多个变量之间的波动性。协方差分正负，也就是协方差的绝对值越大，这组数据的方差趋势越接近，如果为零则表示数据中没有共同变化的趋势。
     *
     */
    @JvmStatic
    fun covariance(left: FloatArray, right: FloatArray): Float {
        // `or` evaluates both sides, and either array being empty returns NaN before any average
        // is taken.
        if (left.isEmpty() or right.isEmpty()) {
            return Float.NaN
        }

        // The means cover each whole array, while the sum uses only the first m pairs and divides
        // by m, not m - 1. For [1, 2, 3] with itself, both means are 2, the products 1, 0, 1 sum
        // to 2, and the result is 2 / 3 ≈ 0.667.
        val m = min(left.size, right.size)
        val muX = left.average().toFloat()
        val muY = right.average().toFloat()
        var value = ZERO_F

        for (i in 0 until m) {
            value += (right[i] - muY) * (left[i] - muX)
        }

        return value / min(left.size, right.size)
    }

    /**
     * 计算left和right的协方差。
     *
     * @param left 数据left。
     *
     * @param right 数据right。
     *
     * @return 协方差；如果left或right为空，将返回NaN.
     *
     * 方差表示数据的波动性。计算平均数，每个数与平均数作差，作差的结果求平方，将每个数平方的结果加起来并除以数据量即为方差。当然方差越小，则数据的波动越小。
     *
     * 协方差与方差相似，表示多个变量之间的波动性。协方差分正负，也就是协方差的绝对值越大，这组数据的方差趋势越接近，如果为零则表示数据中没有共同变化的趋势。
     *
     */
    @JvmStatic
    fun covariance(left: LongArray, right: LongArray): Float {
        if (left.isEmpty() or right.isEmpty()) {
            return Float.NaN
        }

        val m = min(left.size, right.size)
        val muX = left.average().toFloat()
        val muY = right.average().toFloat()
        var value = ZERO_F

        for (i in 0 until m) {
            value += (right[i] - muY) * (left[i] - muX)
        }

        return value / min(left.size, right.size)
    }

    /**
     * 计算left和right的协方差。
     *
     * @param left 数据left。
     *
     * @param right 数据right。
     *
     * @return 协方差；如果left或right为空，将返回NaN.
     *
     * 方差表示数据的波动性。计算平均数，每个数与平均数作差，作差的结果求平方，将每个数平方的结果加起来并除以数据量即为方差。当然方差越小，则数据的波动越小。
     *
     * 协方差与方差相似，表示多个变量之间的波动性。协方差分正负，也就是协方差的绝对值越大，这组数据的方差趋势越接近，如果为零则表示数据中没有共同变化的趋势。
     *
     */
    @JvmStatic
    fun covariance(left: IntArray, right: IntArray): Float {
        if (left.isEmpty() or right.isEmpty()) {
            return Float.NaN
        }

        val m = min(left.size, right.size)
        val muX = left.average().toFloat()
        val muY = right.average().toFloat()
        var value = ZERO_F

        for (i in 0 until m) {
            value += (right[i] - muY) * (left[i] - muX)
        }

        return value / min(left.size, right.size)
    }

    /**
     * 计算left和right的协方差。
     *
     * @param left 数据left。
     *
     * @param right 数据right。
     *
     * @return 协方差；如果left或right为空，将返回NaN.
     *
     * 方差表示数据的波动性。计算平均数，每个数与平均数作差，作差的结果求平方，将每个数平方的结果加起来并除以数据量即为方差。当然方差越小，则数据的波动越小。
     *
     * 协方差与方差相似，表示多个变量之间的波动性。协方差分正负，也就是协方差的绝对值越大，这组数据的方差趋势越接近，如果为零则表示数据中没有共同变化的趋势。
     *
     */
    @JvmStatic
    fun covariance(left: DoubleArray, right: DoubleArray): Float {
        if (left.isEmpty() or right.isEmpty()) {
            return Float.NaN
        }

        val m = min(left.size, right.size)
        val muX = left.average().toFloat()
        val muY = right.average().toFloat()
        var value = ZERO_F

        for (i in 0 until m) {
            // The Double product is narrowed to Float before it is added, so the sum is kept in
            // Float precision.
            value += ((right[i] - muY) * (left[i] - muX)).toFloat()
        }

        return value / min(left.size, right.size)
    }

    /**
     * 判断值是否在给定范围内。
     *
     * @param src 数据值。
     *
     * @param lower 最小值。
     *
     * @param upper 最大值。
     *
     * @param exclusive 最大最小值是否为开区间。
     *
     * @param comparator 值比较器，为null时使用自然顺序比较。
     *
     * @return 符合返回true，否则false。
     */
    @JvmStatic
    fun <T: Comparable<*>> inRange(
            src: T,
            lower: T,
            upper: T,
            exclusive: Boolean = false,
            comparator: Comparator<T>? = null
    ): Boolean {
        // A null comparator falls back to natural order through compareValues.
        val compare = { a: T, b: T -> comparator?.compare(a, b) ?: compareValues(a, b) }
        return if (exclusive) {
            // Exclusive mode drops both bounds: 5 is outside 5..10, while 7 is inside.
            compare(src, lower) > 0 && compare(src, upper) < 0
        } else {
            compare(src, lower) >= 0 && compare(src, upper) <= 0
        }
    }

    /**
     * 取小于或等于整数的2的最大次幂，最小返回1，也就是2的0次幂。
     *
     * @param value 整数。
     *
     * @return 2的N次幂值。
     */
    @JvmStatic
    fun prevPowerOf2(value: Int): Int {
        // Zero and negatives have no power of two at or below them, so they throw.
        if (value <= 0) {
            throw IllegalArgumentException()
        }
        // Keeps only the top set bit: 1000 gives 512, and 1024 gives 1024.
        return Integer.highestOneBit(value)
    }

    /**
     * 四舍五入保留小数点，默认为HALF_EVEN模式。
     *
     * @param scale 保留小数点的位数。
     *
     * @param roundingMode RoundingMode枚举值。
     *
     * @return scale保留scale位小数点，roundingMode为四舍五入模式。
     */
    @JvmStatic
    fun Float.toScale(scale: Int, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): Float {
        // The toString of NaN or infinity is text BigDecimal cannot parse, and
        // RoundingMode.UNNECESSARY throws when digits must be dropped; both cases fall back to the
        // unchanged value. With HALF_EVEN, 2.345 becomes 2.34 and 2.355 becomes 2.36.
        return runCatching {
            // Float在转化成Bigdecimal时会出现精度丢失的问题，因此转化通过toString避免精度丢失。
            BigDecimal(this.toString())
                .setScale(scale, roundingMode)
                .toFloat()
        }.getOrElse { error ->
            Log.w("MathUtils", "Float.toScale, fail: $error")
            this
        }
    }

    /**
     * 四舍五入保留小数点，默认为HALF_EVEN模式。
     *
     * @param scale 保留小数点的位数。
     *
     * @param roundingMode RoundingMode枚举值。
     *
     * @return scale保留scale位小数点，roundingMode为四舍五入模式。
     */
    @JvmStatic
    fun Double.toScale(scale: Int, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): Double {
        // NaN, infinity, or UNNECESSARY with digits to drop all throw inside runCatching, so the
        // original Double is returned.
        return runCatching {
            // Double在转化成Bigdecimal时会出现精度丢失的问题，因此转化通过toString避免精度丢失。
            BigDecimal(this.toString())
                .setScale(scale, roundingMode)
                .toDouble()
        }.getOrElse { error ->
            Log.w("MathUtils", "Double.toScale, fail: $error")
            this
        }
    }

    /**
     * 均分计算。
     *
     * @param denominator 被均分的总量。
     *
     * @param numerator 均分的份数。
     *
     * @return 均分结果。
     */
    @JvmStatic
    fun equalDivisionNumber(denominator: Long, numerator: Long): List<Long> {
        // Returns the rounded start offset of each of numerator equal parts of denominator, with
        // the total itself left out. For example, denominator 10 and numerator 3 give 0, 3.33 and
        // 6.67, rounded to [0, 3, 7].
        val list = mutableListOf<Long>()

        // A zero or negative number of parts returns an empty list instead of dividing by zero.
        if (numerator <= 0) {
            return list
        }

        for (i in 0 until numerator) {
            list.add(((i / numerator.toDouble()) * denominator).roundToLong())
        }

        return list
    }

}
