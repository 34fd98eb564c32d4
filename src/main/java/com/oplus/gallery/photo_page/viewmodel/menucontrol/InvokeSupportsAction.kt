package com.oplus.gallery.photo_page.viewmodel.menucontrol

/**
 * 处理InvokeSupportsAction
 *
 * @property supports 待执行的操作
 */
internal class InvokeSupportsAction(private val supports: () -> Unit) : () -> Unit {
    /**
     * 执行supports
     *
     */
    override fun invoke() = supports()
}
