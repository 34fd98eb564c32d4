package com.oplus.gallery.framework.abilities.colormanagement

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.view.Window
import androidx.annotation.MainThread

/**
 * 色彩管理能力接口
 * 主要提供：色彩空间适配能力
 */
interface IColorManagementAbility : AutoCloseable {
    /**
     * Default close does nothing, so implementations only override it if they hold resources.
     */
    override fun close() = Unit

    /**
     * 调整 Bitmap 的颜色空间, 将其调整成正确的
     *
     * @param bitmap 待处理的 Bitmap
     */
    fun adjustBitmapColorSpace(bitmap: Bitmap?)

    /**
     * 调整 Bitmap 的颜色空间, 将其调整成期望的
     *
     * @param srcBitmap 待处理的 Bitmap
     * @param space 期望的色彩空间
     */
    fun adjustColorSpace(srcBitmap: Bitmap, space: ColorSpace? = null): Boolean?

    /**
     * 转换bitmap的pixels
     */
    fun convertBitmapPixels(srcBitmap: Bitmap, space: ColorSpace? = null): Bitmap?

    /**
     * 获取期望的颜色空间
     */
    val colorSpace: ColorSpace?

    /**
     * 获取色域节点模式
     */
    @Deprecated(
        message = "过时方案，除兼容旧代码外，后续需求不允许使用该接口，当不再兼容 Q 的时候会干掉",
        replaceWith = ReplaceWith("请设计新的方案或者使用 IColorManagementAbility.isWideColorGamutEnabled")
    )
    /**
     * Null when P3 wide color is unsupported, no node path is configured, or the node can't be
     * read or parsed.
     */
    val colorGamutNodeMode: IColorManagementAbility.ColorGamutNodeMode?

    /**
     * 设置色域节点模式
     */
    fun setColorGamutNodeMode(mode: IColorManagementAbility.ColorGamutNodeMode?)

    fun setWideColorGamutEnabled(enabled: Boolean?)

    /**
     * 获取是否开启 wide color gamut 色域模式
     */
    val isWideColorGamutEnabled: Boolean?

    /**
     * 获取当前屏幕硬件框架是否支持 wide color 机制(真三色)
     */
    val isDisplaySupportWCG: Boolean

    /**
     * 如果支持 wide color gamut 的显示机制，则尝试设置相关的状态
     * @return 非 wide color 显示机制下，色域开启状态是否发生变化
     */
    @MainThread
    fun tryAdjustColorMode(window: Window): Boolean?

    /**
     * 色域节点模式
     */
    enum class ColorGamutNodeMode(val value: Int) {
        /**
         * WCG 模式
         */
        WCG(1),

        /**
         * DCI P3模式
         */
        DCI_P3(2);

        companion object {
            /**
             * Matches the numeric text written to the node ("1" or "2"), not the constant names.
             * The input must already be trimmed, and anything else gives null.
             */
            internal fun valueOf(strValue: String): ColorGamutNodeMode? = when (strValue) {
                WCG.value.toString() -> WCG
                DCI_P3.value.toString() -> DCI_P3
                else -> null
            }
        }
    }
}
