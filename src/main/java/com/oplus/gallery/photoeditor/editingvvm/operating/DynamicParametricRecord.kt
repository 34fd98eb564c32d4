package com.oplus.gallery.photoeditor.editingvvm.operating

import androidx.collection.ArrayMap

/**
 * 离散参数的操作
 */
open class DynamicParametricRecord(
    effectName: String,
    arguments: ArrayMap<String, Any>,
    value: Float = 0.0f
) : OperatingRecord(
    effectName = effectName,
    arguments = arguments,
    version = value
)
