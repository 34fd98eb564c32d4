package com.oplus.gallery.photo_page.viewmodel.menucontrol

/**
 * 空操作，不执行任何逻辑
 *
 */
internal object NoOpAction : () -> Unit {
    /**
     * invoke方法不执行任何操作.
     *
     */
    override fun invoke() {}
}
