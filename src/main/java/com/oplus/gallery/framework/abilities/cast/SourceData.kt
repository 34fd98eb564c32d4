package com.oplus.gallery.framework.abilities.cast

import android.os.Bundle

/**
 * cast媒数据类, 存放要cast的数据信息
 */
data class SourceData(
    val modelType: String, val setPath: String, val itemPath: String, val focus: Int, val bundle: Bundle?
)
