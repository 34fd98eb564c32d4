package com.oplus.gallery.framework.abilities.watermark.file

// 新春水印
data class SpringFestivalParams(
    val style: SpringFestivalStyle? = SpringFestivalStyle.GREETING,// 样式类型
    val bgColor: SpringFestivalBgColor? = SpringFestivalBgColor.RED,// 背景颜色
    val content: String? = null // 文本内容
)
