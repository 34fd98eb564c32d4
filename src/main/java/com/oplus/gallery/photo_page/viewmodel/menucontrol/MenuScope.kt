package com.oplus.gallery.photo_page.viewmodel.menucontrol

import android.os.Bundle
import android.view.View
import com.oplus.gallery.basebiz.R

/**
 * 从这个类中获取跳转页面所需要的依赖
 */
interface MenuScope {
    /**
     * 页面的根View
     */
    val pageView: View?

    /**
     * 启动一个页面，默认在fragmentContainer中加载
     * @param pageId 页面容器的资源ID
     * @param path 页面的路由ID
     * @param bundle 页面的传参
     */
    fun startPage(pageId: Int = R.id.base_fragment_container, path: String, bundle: Bundle? = null)
}
