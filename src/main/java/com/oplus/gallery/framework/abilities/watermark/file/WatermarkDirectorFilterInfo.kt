/*
 * Holds a director filter's name and description, both defaulting to empty.
 */
package com.oplus.gallery.framework.abilities.watermark.file

data class WatermarkDirectorFilterInfo(
    val directorFilter: String? = "", // 导演滤镜名称
    val directorDesc: String? = "" // 导演滤镜描述
)
