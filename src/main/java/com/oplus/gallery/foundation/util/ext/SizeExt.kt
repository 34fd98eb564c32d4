/*
 * Gives Size and SizeF helpers for the longer or shorter side, conversion between float and int
 * sizes (toSize truncates each side toward zero), and fitting to an aspect ratio taken as width
 * divided by height. clipMaxFitSize shrinks one side to reach the ratio, extendMinFitSize grows
 * one, and the Size variant goes through SizeF and truncates back. Both fit functions log under
 * TAG, return 0x0 for a ratio of exactly 0 and return the receiver unchanged when a side is not
 * positive.
 */
package com.oplus.gallery.foundation.util.ext

import android.util.Size
import android.util.SizeF
import androidx.annotation.FloatRange
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.max
import kotlin.math.min

/**
 * 对比[Size]取最长边大小
 * @return [Int]
 */
internal fun Size.maxLen() = max(width, height)

/**
 * 对比[Size]取最短边大小
 * @return [Int]
 */
internal fun Size.minLen() = min(width, height)

/**
 * 对比[SizeF]取最长边大小
 * @return [Float]
 */
fun SizeF.maxLen() = max(width, height)

/**
 * 对比[SizeF]取最短边大小
 * @return [Float]
 */
fun SizeF.minLen() = min(width, height)

/**
 * 转化[SizeF]为[Size]，精度为除数向下取整数，非四舍五入。
 * @return [Size]
 */
public fun SizeF.toSize() = Size(width.toInt(), height.toInt())

/**
 * 转化[Size]为[SizeF]
 * @return [SizeF]
 */
public fun Size.toSizeF() = SizeF(width.toFloat(), height.toFloat())

/**
 * 裁剪[SizeF]，大小不变，裁剪掉长边长度。将[SizeF]剪裁为[ratio]比例最大尺寸。
 * @param ratio [Float] 裁剪比例
 * @return [SizeF]
 */
internal fun SizeF.clipMaxFitSize(@FloatRange(from = 0.0) ratio: Float) =
    if (ratio == 0.0f) {
        GLog.w(TAG) { "clipMaxFitSize ratio is invalid :$ratio" }
        SizeF(0.0f, 0.0f)
    } else if (height <= 0 || width <= 0) {
        // Checked before the width / height test below, so a zero height never reaches that
        // division.
        GLog.w(TAG) { "clipMaxFitSize src Size is invalid :$this" }
        this
    } else {
        var fitWidth = width
        var fitHeight = height
        // A source wider than the target keeps its height: 400x200 with ratio 1.0 gives 1 < 2, so
        // 200x200, while 200x400 takes the else branch and also gives 200x200.
        if (ratio < width / height) {
            //原图比裁剪比例更宽，按照高度裁剪
            fitWidth = fitHeight * ratio
        } else {
            //原图比裁剪比例更高，按照宽度裁剪
            fitHeight = fitWidth / ratio
        }
        SizeF(fitWidth, fitHeight)
    }

/**
 * 扩展[SizeF]，大小不变，扩展掉短边长度。将[SizeF]扩展为[ratio]比例最小尺寸。
 * @param ratio [Float] 扩展比例
 * @return [SizeF]
 */
internal fun SizeF.extendMinFitSize(@FloatRange(from = 0.0) ratio: Float) =
    if (ratio == 0.0f) {
        GLog.w(TAG) { "extendMinFitSize ratio is invalid :$ratio" }
        SizeF(0.0f, 0.0f)
    } else if (height <= 0 || width <= 0) {
        GLog.w(TAG) { "extendMinFitSize src Size is invalid :$this" }
        this
    } else {
        var fitWidth = width
        var fitHeight = height
        // Same test as clipping, but the other side grows: 400x200 with ratio 1.0 becomes 400x400,
        // and 200x400 becomes 400x400.
        if (ratio < width / height) {
            //原图比裁剪比例更宽，按照高度缩放
            fitHeight = fitWidth / ratio
        } else {
            //原图比裁剪比例更高，按照宽度缩放
            fitWidth = fitHeight * ratio
        }
        SizeF(fitWidth, fitHeight)
    }

/**
 * 裁剪[Size]，大小不变，裁剪掉长边长度。将[Size]剪裁为[ratio]比例最大尺寸。
 * @param ratio [Float] 裁剪比例
 * @return [Size]
 */
internal fun Size.clipMaxFitSize(@FloatRange(from = 0.0) ratio: Float): Size =
    toSizeF().clipMaxFitSize(ratio).toSize()

private const val TAG = "SizeExt"
