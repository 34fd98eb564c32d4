/*
 * The photo page's bottom menu: a nullable adapter and calls to refresh, show and hide it.
 */
package com.oplus.gallery.photo_page.ui.isolatedlayer


interface PhotoBottomMenu {
    var adapter: IPhotoBottomMenuAdapter?

    /**
     * 刷新底部菜单
     */
    fun invalidateMenu()

    /**
     * 显示底部菜单
     */
    fun show()

    /**
     * 隐藏底部菜单
     */
    fun hide()
}
