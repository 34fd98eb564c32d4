package com.oplus.gallery.photoeditor.editingvvm.blur

/**
 * 背景虚化UI状态bean
 *
 * 封装背景虚化所有UI状态
 */
data class BlurUiBean(
    var id: BlurBeanId = BlurBeanId.NONE,
    var selectedIndex : Int = 0,
    var circleProgress: Int = 0,
    var linearProgress: Int = 0,
    var circleLoadProgress : Float = 0.0f,
    var linearLoadProgress : Float = 0.0f,
)
