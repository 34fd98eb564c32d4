package com.oplus.gallery.photoeditor.editingvvm.output.task.common

/**
 * 当metadata不为ByteArray，用于在记录操作后跳过 commit Editor 操作的 Log 构造对象
 */
object SkipCommitNotByteArrayLog : () -> String {
    /**
     * Same shape as the null-editor message: a stateless () -> String message supplier.
     */
    override fun invoke(): String = "[writeExtendData] skip commit editor , metadata is not equal ByteArray"
}
