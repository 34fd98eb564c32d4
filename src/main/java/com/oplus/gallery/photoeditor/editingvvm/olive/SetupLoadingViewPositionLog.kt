package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 用于记录 setupLoadingViewPosition 中 animator 为 null 的日志。
 */
object SetupLoadingViewPositionLog : () -> String {
    /**
     * This is an object because the message is constant and takes no arguments.
     */
    override fun invoke() = "[setupLoadingViewPosition] animator is null"
}
