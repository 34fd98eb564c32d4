/*
 * Returns one constant log line tagging the recover-stack step, each time it is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 日志信息 提供者，用于在 sessionCreateObserver 中打印日志。
 */
internal object RecoverStackLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[sessionCreateObserver]: recoverStack"
    }
}
