/*
 * The photo page's top menu: a nullable adapter and calls to refresh, show and hide it.
 */
package com.oplus.gallery.photo_page.ui.isolatedlayer


interface PhotoTopMenu {
    var adapter: IPhotoTopMenuAdapter?

    /**
     * 刷新顶部菜单
     */
    fun invalidateMenu()

    /**
     * 显示顶部菜单
     */
    fun show()

    /**
     * 隐藏顶部菜单
     */
    fun hide()
}
