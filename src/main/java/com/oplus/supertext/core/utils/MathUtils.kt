package com.oplus.supertext.core.utils

import kotlin.Pair

/**
 * 计算向量夹角Cosine和Sine值
 * @param v1 first vector as (x, y)
 * @param v2 second vector as (x, y)
 * @return 返回夹角，Pair的第一个元素为cosineValue，第二个为sineValue，
 */
fun calcVectorAngle(v1: Pair<Float, Float>, v2: Pair<Float, Float>): Pair<Double, Double> {
    val v1Length = Math.sqrt((v1.first * v1.first + v1.second * v1.second).toDouble())
    val v2Length = Math.sqrt((v2.first * v2.first + v2.second * v2.second).toDouble())
    // A zero-length vector makes the divisor 0, so the cosine becomes NaN (0.0 / 0.0).
    val cosineValue = ((v1.first * v2.first + v1.second * v2.second).toDouble() / (v1Length * v2Length))
    // The sine's sign comes only from v1's y: positive when y > 0, negative otherwise, y == 0
    // included.
    val sineValue = if (v1.second > 0) {
        Math.sqrt(1 - cosineValue * cosineValue)
    } else {
        -Math.sqrt(1 - cosineValue * cosineValue)
    }
    return Pair(cosineValue, sineValue)
}

/**
 * 限制坐标，偶数下标按baseWidth，奇数下标按baseHeight
 * @receiver Alternating x and y values.
 * @param baseWidth The mapped view width.
 * @param baseHeight The mapped view height.
 * @return The limited values
 */
fun DoubleArray.getValidValue(baseWidth: Double, baseHeight: Double): DoubleArray {
    val limitValue: DoubleArray
    if (baseWidth > 0 && baseHeight > 0) {
        limitValue = DoubleArray(size)
        for (i in indices) {
            val base = if (i % 2 == 0) {
                // The +1 lets a coordinate reach one past the edge; width 100 clamps x into
                // 0..101.
                baseWidth + 1
            } else {
                baseHeight + 1
            }
            limitValue[i] = getValidValue(this[i], 0.0, base)
        }
    } else {
        // A non-positive size returns the receiver itself, so writes to the result change the
        // input.
        limitValue = this
    }
    return limitValue
}

/**
 * 限制坐标（基于view的宽高）
 */
fun getValidValue(value: Double, min: Double, max: Double): Double {
    return if (value < min) {
        min
    } else if (value > max) {
        max
    } else {
        value
    }
}

/**
 * FloatArray to DoubleArray
 */
fun FloatArray.toDoubleArray(): DoubleArray =
    DoubleArray(size).apply { for (i in indices) this[i] = this@toDoubleArray[i].toDouble() }

/**
 * DoubleArray to FloatArray
 */
fun DoubleArray.toFloatArray(): FloatArray =
    FloatArray(size).apply { for (i in indices) this[i] = this@toFloatArray[i].toFloat() }
