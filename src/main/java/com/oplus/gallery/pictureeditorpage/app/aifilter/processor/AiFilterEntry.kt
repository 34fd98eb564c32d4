package com.oplus.gallery.pictureeditorpage.app.aifilter.processor

import android.graphics.Bitmap

/**
 * ai滤镜实体
 *
 * @property id Int
 * @property name String
 * @property bitmap Bitmap
 */
data class AiFilterEntry(
    val id: Int,
    val name: String,
    val bitmap: Bitmap,
)
