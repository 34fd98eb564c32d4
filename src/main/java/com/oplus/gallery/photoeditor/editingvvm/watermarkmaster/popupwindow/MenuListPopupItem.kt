package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.popupwindow

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 水印大师弹出列表菜单项
 */
data class MenuListPopupItem(
    /**
     * 资源id, 为null不显示图标
     */
    @DrawableRes val drawableLeft: Int?,
    /**
     * 资源id, 为0不显示标题
     */
    @StringRes val titleId: Int,
    /**
     * 是否显示红点提示
     */
    val isRedDotVisible: Boolean = false,
    /**
     * 是否可用
     */
    var isEnabled: Boolean = true,
    /**
     * 是否被选中
     */
    var isChecked: Boolean = false,
)
