package com.oplus.gallery.photo_page.viewmodel.menucontrol

/**
 * 底部菜单和顶部菜单的展示状态
 *
 * @param isTopMenuVisible 顶部菜单可见状态
 * @param isBottomMenuVisible 底部菜单可见状态
 * @param topMenuResId 顶部菜单资源ID
 * @param bottomMenuResId 底部菜单资源ID
 * @param isMenuItemDataValid 菜单项数据是否有效
 * @param menuItemStates 菜单项状态
 */
data class MenuState(
    val isTopMenuVisible: Boolean = false,
    val isBottomMenuVisible: Boolean = false,
    val topMenuResId: Int = 0,
    val bottomMenuResId: Int = 0,
    val isMenuItemDataValid: Boolean = false,
    val menuItemStates: Map<Int, MenuItemState> = emptyMap()
)
