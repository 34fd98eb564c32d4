/*
 * Returns a constant log line marking the start of content LnS.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * 内容LnS开始日志
 *
 * 记录内容级提升和移动(LnS)操作开始的日志条目。
 */
internal object ContentLnsStartLog : () -> String? {
    override fun invoke(): String? = "[fetchContentLnS] do content Lns."
}
