/*
 * Main-thread callbacks for a page's brighten display becoming valid or invalid, and for the
 * brighten ability switching on or off.
 */
package com.oplus.gallery.business.renderer

import androidx.annotation.MainThread

interface IPageBrightenValidCallback {
    /**
     * 页面亮屏显示是否有效的变化回调
     */
    @MainThread
    fun onPageBrightenValidChange(valid:Boolean)

    /**
     * 亮屏显示能力开关状态变化回调
     *
     * @param enabled         开启或关闭屏发光能力
     * @param requestRender   是否请求立即刷新页面
     */
    @MainThread
    fun onContentBrightenEnableStateChange(enabled: Boolean, requestRender: Boolean = true)
}
