package com.oplus.supertext.core.data

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

/**
 * 地图应用数据实体类，用于存放地图应该的名称和icon
 */
@Keep
data class MapAppEntity(
    val name: String,
    val icon: Drawable?,
)
