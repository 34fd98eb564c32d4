package com.oplus.gallery.photoeditor.editingvvm.output.task.common

/**
 * 当editor为null时，用于在记录操作后跳过 commit Editor 操作的 Log 构造对象
 */
object SkipCommitNullEditorLog : () -> String {
    /**
     * A stateless singleton that can be passed wherever a () -> String message supplier is
     * expected.
     */
    override fun invoke(): String = "[writeExtendData] skip commit editor , cause editor is null"
}
