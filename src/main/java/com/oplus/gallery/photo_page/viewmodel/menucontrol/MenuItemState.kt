package com.oplus.gallery.photo_page.viewmodel.menucontrol

import android.graphics.Rect
import androidx.annotation.DrawableRes

/**
 * 菜单项的状态。
 */
data class MenuItemState(
    val id: Int,
    val isVisible: Boolean,
    val isEnabled: Boolean,
    val isCheckable: Boolean,
    val isChecked: Boolean,
    @DrawableRes val checkStateIconRes: Int,
    val tips: PhotoMenuItemTips,
    val extraTouchArea: Rect,
    var isLongPressed: Boolean = false
)
