package com.oplus.gallery.foundation.util.math

import java.math.BigDecimal

/**
 * 精确运算工具
 */
object ArithmeticUtils {
    /**
     * 提供相对精确的除法运算的功能
     * “四舍五入”模式
     *
     * @param divisor 被除数
     * @param dividend 除数
     * @param scale 精度，大于等于0
     * @return 商的Double形式
     */
    @JvmStatic
    @JvmOverloads
    fun div(divisor: Double, dividend: Double, scale: Int = 10): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be " + "a positive integer or zero")
        }
        // Going through toString keeps the shortest decimal form, so 0.1 enters as exactly 0.1
        // rather than its binary expansion.
        val bd1 = BigDecimal(divisor.toString())
        val bd2 = BigDecimal(dividend.toString())
        // A zero dividend throws ArithmeticException; with scale 2, 1 / 8 = 0.125 rounds half up
        // to 0.13.
        return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供相对精确的除法运算的功能
     * “四舍五入”模式
     *
     * @param divisor 被除数
     * @param dividend 除数
     * @param scale 精确小数的位数，大于等于0
     * @return 商的字符串形式，小于scale位时，会补0，大于scale位时，会进行四舍五入
     */
    @JvmStatic
    fun div(divisor: String?, dividend: String?, scale: Int): String {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be " + "a positive integer or zero")
        }

        val bd1 = BigDecimal(divisor)
        val bd2 = BigDecimal(dividend)
        val temp = bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).toString()
        return temp
    }
}
