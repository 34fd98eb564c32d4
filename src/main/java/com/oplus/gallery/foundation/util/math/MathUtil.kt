package com.oplus.gallery.foundation.util.math

import android.graphics.Rect
import com.oplus.gallery.foundation.util.debug.GLog
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.roundToLong

object MathUtil {
    const val PI = Math.PI
    const val PI_2 = Math.PI * 2
    const val PI_1_2 = Math.PI / 2
    const val PI_1_4 = Math.PI / 4
    const val E = Math.E
    const val ANGLE_180 = 180

    @JvmStatic
    fun angleToRadian(angle: Double): Double {
        // For example 90 degrees gives PI / 2.
        return angle * PI / ANGLE_180
    }

    @JvmStatic
    fun isAlignedStrideMultipleOf4(stride: Int): Boolean {
        // True when the low two bits are zero, for example 8 but not 6.
        return stride and 0x03 == 0
    }

    @JvmStatic
    fun getAlignedStrideUpToMultipleOf2(stride: Int): Int {
        // Adds 1 then clears the low bit, for example 5 gives 6.
        return (stride + 1) shr 1 shl 1
    }

    @JvmStatic
    fun getAlignedStrideUpToMultipleOf4(stride: Int): Int {
        // Adds 3 then clears the low two bits, for example 5 gives 8. shr is arithmetic, so
        // negative strides round toward negative infinity.
        return (stride + 3) shr 2 shl 2
    }

    @JvmStatic
    fun getAlignedStrideDown2ToMultipleOf4(stride: Int): Int {
        // Clears the low two bits, for example 7 gives 4.
        return stride shr 2 shl 2
    }

    @JvmStatic
    fun getAlignedStrideDoneToMultipleOf2(stride: Int): Int {
        return stride shr 1 shl 1
    }

    /**
     * 取最接近的 4 的倍数，余数小于 2 时向下取，否则向上取
     */
    @JvmStatic
    fun closestMultipleOfFour(x: Int): Int {
        val remainder = x % 4
        // Kotlin's % keeps the sign of x. For positive x, 5 gives 4 while 6 and 7 give 8.
        return if (remainder < 2) x - remainder else x + (4 - remainder)
    }

    @JvmStatic
    fun <T : Comparable<*>> clampMin(src: T, min: T): T {
        // NaN is returned as is, because compareValues ranks NaN above every number and would
        // otherwise turn it into a bound.
        return if ((src is Float && src.isNaN()) || (src is Double && src.isNaN())) {
            src
        } else if (compareValues(src, min) < 0) {
            min
        } else {
            src
        }
    }

    @JvmStatic
    fun <T : Comparable<*>> clampMax(src: T, max: T): T {
        return if ((src is Float && src.isNaN()) || (src is Double && src.isNaN())) {
            src
        } else if (compareValues(src, max) > 0) {
            max
        } else {
            src
        }
    }

    @JvmStatic
    fun <T : Comparable<*>> clamp(src: T, min: T, max: T, comparator: Comparator<T>): T {
        return when {
            (src is Float && src.isNaN()) || (src is Double && src.isNaN()) -> { src }
            comparator.compare(src, min) < 0 -> { min }
            comparator.compare(src, max) > 0 -> { max }
            else -> src
        }
    }

    @JvmStatic
    fun <T : Comparable<*>> clamp(src: T, min: T, max: T): T {
        return when {
            (src is Float && src.isNaN()) || (src is Double && src.isNaN()) -> { src }
            compareValues(src, min) < 0 -> { min }
            compareValues(src, max) > 0 -> { max }
            else -> src
        }
    }

    /**
     * 线性插值
     *
     * @param a value a
     * @param b value b
     * @param x 位置，会被限制在 [0, 1] 内
     * @return value
     */
    @JvmStatic
    fun mix(a: Int, b: Int, x: Float): Float {
        // Clamping keeps the result between a and b. For example a = 0, b = 100, x = 0.25 gives
        // 25, and x = 3 gives 100. A NaN x stays NaN, and so does the result.
        val clampX = clamp(x, 0.0F, 1.0F)
        return a * (1.0F - clampX) + b * clampX
    }

    /**
     * 线性插值
     *
     * @param a value a
     * @param b value b
     * @param x 位置，会被限制在 [0, 1] 内
     * @return value
     */
    @JvmStatic
    fun mix(a: Float, b: Float, x: Float): Float {
        val clampX = clamp(x, 0.0F, 1.0F)
        return a * (1.0F - clampX) + b * clampX
    }

    /**
     * 线性插值
     *
     * @param a value a
     * @param b value b
     * @param x 位置，会被限制在 [0, 1] 内
     * @return value
     */
    @JvmStatic
    fun mix(a: Double, b: Double, x: Double): Double {
        val clampX = clamp(x, 0.0, 1.0)
        return a * (1.0 - clampX) + b * clampX
    }

    /**
     * 线性插值
     *
     * @param a value a
     * @param b value b
     * @param x 位置，会被限制在 [0, 1] 内
     * @return value
     */
    @JvmStatic
    fun mix(a: Long, b: Long, x: Float): Float {
        val clampX = clamp(x, 0.0F, 1.0F)
        return a * (1.0F - clampX) + b * clampX
    }

    /**
     * 线性插值
     *
     * @param start 起始 rect
     * @param end 结束 rect
     * @param x 位置，会被限制在 [0, 1] 内
     * @param out 插值后的 rect
     */
    @JvmStatic
    fun mix(start: Rect, end: Rect, x: Float, out: Rect) {
        // Each edge is interpolated on its own. A NaN x makes every edge 0 through roundToInt.
        out.set(
            roundToInt(mix(start.left, end.left, x)),
            roundToInt(mix(start.top, end.top, x)),
            roundToInt(mix(start.right, end.right, x)),
            roundToInt(mix(start.bottom, end.bottom, x))
        )
    }

    /**
     * 四舍五入取整，NaN 时返回 0
     *
     * @param value value
     * @return value
     */
    @JvmStatic
    fun roundToInt(value: Float): Int {
        val result: Int
        if (value.isNaN()) {
            GLog.w("MathUtil", 3, "roundToInt is isNaN so return 0")
            result = 0
        } else {
            // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
            result = Math.round(value)
        }
        return result
    }

    /**
     * 获取给定value\业务安全的float值
     *
     * @param scale scale
     * @param roundingMode 精度模式，参考 RoundingMode
     * @return 新value，失败时返回原值
     */
    @JvmStatic
    fun Float.toScale(scale: Int, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): Float = runCatching {
        // Building from toString() uses the shortest decimal form, so 0.1F scales as 0.1 rather
        // than its binary expansion. NaN and infinity throw here, and the original value is then
        // returned. With HALF_EVEN, 1.25 at scale 1 gives 1.2.
        BigDecimal(this.toString()).setScale(scale, roundingMode).toFloat()
    }.onFailure {
        GLog.w("MathUtil", 3) { "Float.toScale, fail: $it" }
    }.getOrDefault(this)

    /**
     * 获取给定value\业务安全的double值
     *
     * @param scale scale
     * @param roundingMode 精度模式，参考 RoundingMode
     * @return 新value，失败时返回原值
     */
    @JvmStatic
    fun Double.toScale(scale: Int, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): Double = runCatching {
        // Same as Float.toScale. NaN or infinity falls back to the original value.
        BigDecimal(this.toString()).setScale(scale, roundingMode).toDouble()
    }.onFailure {
        GLog.w("MathUtil", 3) { "Double.toScale, fail: $it" }
    }.getOrDefault(this)

    /**
     * 求均值，取最小值与最大值的中间值
     *
     * @param values 待求均值的value参数
     * @return value
     */
    @JvmStatic
    fun avg(vararg values: Byte): Byte {
        var min = values.first()
        var max = values.last()
        values.forEach {
            if (compareValues(it, min) < 0) {
                min = it
            }
            if (compareValues(it, max) > 0) {
                max = it
            }
        }
        // This is the midpoint of min and max, not the arithmetic mean. For example 1, 2, 9 gives
        // 5. The fraction is truncated, so 1 and 4 give 2. An empty array throws from first().
        return ((max - min) * 0.5 + min).toInt().toByte()
    }

    @JvmStatic
    fun avg(vararg values: Int): Int {
        var min = values.first()
        var max = values.last()
        values.forEach {
            if (compareValues(it, min) < 0) {
                min = it
            }
            if (compareValues(it, max) > 0) {
                max = it
            }
        }
        // Midpoint via Double, truncated toward zero. For example 1 and 4 give 2.
        return ((max - min) * 0.5 + min).toInt()
    }

    @JvmStatic
    fun avg(vararg values: Long): Long {
        var min = values.first()
        var max = values.last()
        values.forEach {
            if (compareValues(it, min) < 0) {
                min = it
            }
            if (compareValues(it, max) > 0) {
                max = it
            }
        }
        return ((max - min) * 0.5 + min).toLong()
    }

    @JvmStatic
    fun avg(vararg values: Float): Float {
        var min = values.first()
        var max = values.lastOrNull { !it.isNaN() } ?: values.last()
        values.forEach {
            if (!it.isNaN()) {
                if (compareValues(it, min) < 0) {
                    min = it
                }
                if (compareValues(it, max) > 0) {
                    max = it
                }
            }
        }
        // Midpoint of the non-NaN extremes, for example 1, 2, 9 gives 5.
        return ((max - min) * 0.5 + min).toFloat()
    }

    @JvmStatic
    fun avg(vararg values: Double): Double {
        var min = values.first()
        var max = values.lastOrNull { !it.isNaN() } ?: values.last()
        values.forEach {
            if (!it.isNaN()) {
                if (compareValues(it, min) < 0) {
                    min = it
                }
                if (compareValues(it, max) > 0) {
                    max = it
                }
            }
        }
        return (max - min) * 0.5 + min
    }

    /**
     * 求最大值，忽略 NaN
     *
     * @param values 待求最大值的value参数
     * @return value
     */
    @JvmStatic
    fun <T : Comparable<*>> max(vararg values: T): T {
        // An empty array throws NoSuchElementException from first().
        var value = values.firstOrNull { !(it is Float && it.isNaN()) && !(it is Double && it.isNaN()) } ?: values.first()
        values.forEach {
            if (!(it is Float && it.isNaN()) && !(it is Double && it.isNaN())) {
                if (compareValues(it, value) > 0) {
                    value = it
                }
            }
        }
        return value
    }

    @JvmStatic
    fun <T : Comparable<*>> max(values: Array<T>, comparator: Comparator<T>): T {
        var value = values.first()
        values.forEach {
            if (comparator.compare(it, value) > 0) {
                value = it
            }
        }
        return value
    }

    /**
     * 求最小值，忽略 NaN
     *
     * @param values 待求最小值的value参数
     * @return value
     */
    @JvmStatic
    fun <T : Comparable<*>> min(vararg values: T): T {
        // An empty array throws NoSuchElementException from first().
        var value = values.first()
        values.forEach {
            if (!(it is Float && it.isNaN()) && !(it is Double && it.isNaN())) {
                if (compareValues(it, value) < 0) {
                    value = it
                }
            }
        }
        return value
    }

    /**
     * 求最小值
     *
     * @param values 待求最小值的value参数
     * @return value
     */
    @JvmStatic
    fun <T : Comparable<*>> min(values: Array<T>, comparator: Comparator<T>): T {
        var value = values.first()
        values.forEach {
            if (comparator.compare(it, value) < 0) {
                value = it
            }
        }
        return value
    }

    /**
     * 判断值是否在范围内
     *
     * @param src 值
     * @param lower 下限
     * @param upper 上限
     * @param opened 是否为开区间
     * @param comparator 比较器，为空时按自然顺序比较
     * @return 是否在范围内
     */
    @JvmStatic
    fun <T : Comparable<*>> inRange(
        src: T,
        lower: T,
        upper: T,
        opened: Boolean = false,
        comparator: Comparator<T>? = null,
    ): Boolean {
        // A null comparator falls back to natural ordering.
        val compare: (T, T) -> Int = { a, b -> comparator?.compare(a, b) ?: compareValues(a, b) }
        // Open interval excludes both bounds, closed includes both.
        return if (opened) {
            compare(src, lower) > 0 && compare(src, upper) < 0
        } else {
            compare(src, lower) >= 0 && compare(src, upper) <= 0
        }
    }

    /**
     * 两个double是否相等
     *
     * @param left 数值left
     * @param right 数值right
     * @param precision 相等允许的误差,默认1.0E-7
     * @return 是否相等
     */
    @JvmStatic
    fun equalWithinTolerance(left: Double, right: Double, precision: Double = 1.0E-7F.toDouble()): Boolean {
        // The boundary counts as equal, and abs lets a negative precision act like a positive one.
        // The default is the Float 1e-7 widened to Double, not exactly 1e-7.
        return abs(left - right) <= abs(precision)
    }

    @JvmStatic
    fun equalWithinTolerance(left: Float, right: Float, precision: Float = 1.0E-7F): Boolean = equalWithinTolerance(left.toDouble(), right.toDouble(), precision.toDouble())

    /**
     * 两个float是否相等
     *
     * @param a 数值a
     * @param b 数值b
     * @param precision 相等允许的误差,默认1
     * @see MathUtil.equalWithinTolerance
     * @return 是否相等
     */
    @JvmStatic
    fun areFloatsEqual(a: Float, b: Float, precision: Float = 1F): Boolean {
        // Strict comparison, so a difference of exactly precision counts as unequal.
        return (a - b).absoluteValue < precision
    }

    /**
     * 两个矩形位置是否在给定的误差范围内
     *
     * @param other 目标矩形 other
     * @param precision 相等允许的误差
     * @return 是否相等
     */
    @JvmStatic
    fun Rect.equal(other: Rect, precision: Float): Boolean {
        return isRectSimilarly(this, other, precision)
    }

    /**
     * 两个矩形是否在给定的误差范围内
     *
     * @param srcA 矩形 srcA
     * @param srcB 目标矩形 srcB
     * @param precision 相等允许的误差
     * @return 是否相等
     */
    @JvmStatic
    fun isRectSimilarly(srcA: Rect, srcB: Rect, precision: Float): Boolean {
        // Strict comparison on Int edges, so precision 1 requires exact equality.
        return srcA.left.minus(srcB.left).absoluteValue < precision &&
                srcA.top.minus(srcB.top).absoluteValue < precision &&
                srcA.right.minus(srcB.right).absoluteValue < precision &&
                srcA.bottom.minus(srcB.bottom).absoluteValue < precision
    }

    /**
     * 标值映射
     *
     * @param x 值
     * @param in0 参数 1
     * @param in1 参数 2
     * @return 运算后的值
     */
    @JvmStatic
    fun map(x: Double, in0: Int, in1: Int): Int = map(x, in0.toDouble(), in1.toDouble()).toInt()

    /**
     * 标值映射
     *
     * @param x 值
     * @param in0 参数 1
     * @param in1 参数 2
     * @return 运算后的值
     */
    @JvmStatic
    fun map(x: Double, in0: Float, in1: Float): Float = map(x, in0.toDouble(), in1.toDouble()).toFloat()

    /**
     * 标值映射
     *
     * @param x 值
     * @param in0 参数 1
     * @param in1 参数 2
     * @return 运算后的值
     */
    @JvmStatic
    fun map(x: Double, in0: Double, in1: Double): Double {
        // Interpolates from in0 to in1 without clamping, for example x = 0.25 on 10..20 gives
        // 12.5.
        return in0 + (in1 - in0) * x
    }

    /**
     * 标值映射
     *
     * @param x 值
     * @param in0 参数 1
     * @param in1 参数 2
     * @param out0 返回值 1
     * @param out1 返回值 2
     * @return 运算后的值
     */
    @JvmStatic
    fun map(x: Double, in0: Int, in1: Int, out0: Int, out1: Int): Int = map(x, in0.toDouble(), in1.toDouble(), out0.toDouble(), out1.toDouble()).toInt()

    /**
     * 标值映射
     *
     * @param x 值
     * @param in0 参数 1
     * @param in1 参数 2
     * @param out0 返回值 1
     * @param out1 返回值 2
     * @return 运算后的值
     */
    @JvmStatic
    fun map(x: Double, in0: Float, in1: Float, out0: Float, out1: Float): Float = map(x, in0.toDouble(), in1.toDouble(), out0.toDouble(), out1.toDouble()).toFloat()

    /**
     * 标值映射
     *
     * @param x 值
     * @param in0 参数 1
     * @param in1 参数 2
     * @param out0 返回值 1
     * @param out1 返回值 2
     * @return 运算后的值
     */
    @JvmStatic
    fun map(x: Double, in0: Double, in1: Double, out0: Double, out1: Double): Double {
        // Maps x linearly from [in0, in1] to [out0, out1] without clamping. For example x = 5 on
        // 0..10 to 100..200 gives 150, and x = 15 gives 250.
        return out0 + (out1 - out0) * ((x - in0) / (in1 - in0))
    }

    /**
     * 等分
     *
     * @param to 结束值，从 0 开始等分
     * @param count 数量，小于等于 1 时返回空列表
     * @return 等分之后的数组
     */
    @JvmStatic
    fun equalDivisionNumber(to: Long, count: Long): List<Long> {
        return mutableListOf<Long>().apply {
            // A single point cannot be divided, so count of 1 or less yields an empty list.
            if (count <= 1L) {
                return@apply
            }
            for (index in 0 until count) {
                // Spacing is to / (count - 1), so the first value is 0 and the last is to. For
                // example to = 10, count = 3 gives 0, 5, 10.
                add((index.toDouble() / (count - 1) * to).roundToLong())
            }
        }
    }

    /**
     * 计算協方差
     *
     * @param left 要计算協方差的参数
     * @param right 要计算協方差的第二个参数
     * @return 協方差，任一参数为空时返回 NaN
     */
    @JvmStatic
    fun covariance(left: IntArray, right: IntArray): Float {
        if (left.isEmpty() || right.isEmpty()) return Float.NaN
        // Means cover each whole array, while the sum below covers only the first min(size) pairs.
        val leftMean = left.average().toFloat()
        val rightMean = right.average().toFloat()
        var sum = 0.0F
        val count = min(left.size, right.size)
        for (index in 0 until count) {
            sum += (left[index] - leftMean) * (right[index] - rightMean)
        }
        // Divides by n, not n - 1. For example [1, 2, 3] with itself gives 2 / 3.
        return sum / min(left.size, right.size).toFloat()
    }

    @JvmStatic
    fun covariance(left: LongArray, right: LongArray): Float {
        if (left.isEmpty() || right.isEmpty()) return Float.NaN
        val leftMean = left.average().toFloat()
        val rightMean = right.average().toFloat()
        var sum = 0.0F
        val count = min(left.size, right.size)
        for (index in 0 until count) {
            sum += (left[index] - leftMean) * (right[index] - rightMean)
        }
        return sum / min(left.size, right.size).toFloat()
    }

    @JvmStatic
    fun covariance(left: FloatArray, right: FloatArray): Float {
        if (left.isEmpty() || right.isEmpty()) return Float.NaN
        val leftMean = left.average().toFloat()
        val rightMean = right.average().toFloat()
        var sum = 0.0F
        val count = min(left.size, right.size)
        for (index in 0 until count) {
            sum += (left[index] - leftMean) * (right[index] - rightMean)
        }
        return sum / min(left.size, right.size).toFloat()
    }

    @JvmStatic
    fun covariance(left: DoubleArray, right: DoubleArray): Float {
        if (left.isEmpty() || right.isEmpty()) return Float.NaN
        val leftMean = left.average().toFloat()
        val rightMean = right.average().toFloat()
        var sum = 0.0F
        val count = min(left.size, right.size)
        for (index in 0 until count) {
            val leftDiff = left[index] - leftMean
            sum += ((right[index] - rightMean) * leftDiff).toFloat()
        }
        return sum / min(left.size, right.size).toFloat()
    }

    /**
     * 获取第一个大于或等于i的2的幂次方数
     * 例如，nextPowerOf2(5)的结果为8（2的3次方是8，大于5）
     *
     * @param i 要获取的数值，要求大于0且小于等于2的30次方，否则将抛出异常
     * @return 第一个大于或等于i的2的幂次方数
     */
    @JvmStatic
    fun nextPowerOf2(i: Int): Int {
        // Outside 1..2^30, require throws IllegalArgumentException.
        require(i in 1..(1 shl 30))
        // Smears the highest set bit of i - 1 into every lower bit, then adds 1. For example 5
        // gives 4 (100), smeared to 111 (7), plus 1 is 8. Starting from i - 1 keeps exact powers
        // unchanged, so 8 stays 8 and 1 stays 1. The cap of 2^30 keeps the result inside Int,
        // since 2^31 would overflow.
        return (i - 1).let { it or (it shr 16) }
            .let { it or (it shr 8) }
            .let { it or (it shr 4) }
            .let { it or (it shr 2) }
            .let { (it or (it shr 1)) + 1 }
    }

    /**
     * 获取最后一个小于等于i的2的幂次方数
     * 例如，prevPowerOf2(5)的结果为4（2的2次方是4，小于5）
     *
     * @param i 要获取的数值，要求大于0，否则将抛出异常
     * @return 最后一个小于等于i的2的幂次方数
     */
    @JvmStatic
    fun prevPowerOf2(i: Int): Int {
        if (i <= 0) {
            throw IllegalArgumentException()
        }
        // Keeps only the highest set bit, for example 5 gives 4.
        return Integer.highestOneBit(i)
    }

    /**
     * 计算以2为底的对数，向上取整
     * 例如，ceilLog2(10)的结果为4（2的4次方是16，大于10）
     *
     * @param value 要计算对数的值
     * @return 以2为底数的对数值，若值超过 2^30，则返回31
     */
    @JvmStatic
    fun ceilLog2(value: Float): Int {
        // Tries 2^0 up to 2^30. For example 10 first fits at 16, giving 4, and any value at or
        // below 1 gives 0.
        for (index in 0..30) {
            if ((1 shl index).toFloat() >= value) {
                return index
            }
        }
        return 31
    }

    /**
     * 计算以2为底的对数，向下取整
     * 例如，floorLog2(10)的结果为3（2的3次方是8，小于或等于10）
     *
     * @param value 要计算对数的值
     * @return 以2为底数的对数值，若值不小于 2^30，则返回30
     */
    @JvmStatic
    fun floorLog2(value: Float): Int {
        for (index in 0..30) {
            // Stops at the first power above value, for example 10 meets 16 and returns 3. A value
            // below 1 returns -1.
            if ((1 shl index).toFloat() > value) {
                return index - 1
            }
        }
        return 30
    }

    /**
     * 转换为 Int 类型的值
     *
     * @param value 值
     * @return Int 类型的值
     */
    @JvmStatic
    fun losslessToInt(value: Float): Int {
        // 0.001，是为了防止 Float a = (float)b/10; a.toInt() 不止事实的 (b/10) 的值
        return (value + 0.001F).toInt()
    }
}
