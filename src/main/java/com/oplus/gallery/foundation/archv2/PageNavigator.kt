package com.oplus.gallery.foundation.archv2

import androidx.annotation.MainThread

/**
 * Stack-style page navigation. Every call is expected on the main thread.
 */
interface PageNavigator {

    /**
     * 回退栈
     *
     * @param before 回退之前的回调，返回当前页面的ID
     * @param after 回退完毕后的回调，如果已无前台节，则为true
     */
    @MainThread
    fun back(before: (Int) -> Unit = {}, after: (Boolean) -> Unit = {})
    @MainThread
    fun finish()

    /**
     * 跳转到给定的页面，根据策略的ID从策略表进行匹配。
     *
     * @param id 策略ID
     */
    @Throws(PageLaunchException::class)
    @MainThread
    fun launch(id: Int)
}
