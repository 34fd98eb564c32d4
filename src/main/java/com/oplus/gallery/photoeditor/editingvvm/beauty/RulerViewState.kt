package com.oplus.gallery.photoeditor.editingvvm.beauty

/**
 * Ruler 状态模型
 * @property flags 标记位
 * @property value 当前显示值
 * @property defaultValue 默认值
 */
data class RulerViewState(
    var flags: Int = 1,
    var value: Int = 0,
    var defaultValue: Int = 25
)
