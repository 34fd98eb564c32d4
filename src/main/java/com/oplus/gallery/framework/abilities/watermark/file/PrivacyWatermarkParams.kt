/*
 * Carries privacy watermark settings: style defaults to REGISTER, and content and customInfo
 * default to empty strings.
 */
package com.oplus.gallery.framework.abilities.watermark.file

data class PrivacyWatermarkParams(
    /* 隐私水印样式 */
    val style: PrivacyWatermarkStyle = PrivacyWatermarkStyle.REGISTER,
    /* 隐私水印文案 */
    val content: String? = "",
    /* 隐私水印自定义的信息 */
    val customInfo: String? = "",
)
