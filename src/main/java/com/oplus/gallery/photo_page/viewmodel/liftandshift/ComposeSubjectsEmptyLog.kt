/*
 * Supplies a fixed log message for a synchronous compose attempted with no selected result items.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * 合成主体为空日志
 *
 * 记录同步合成主体时主体项为空的日志。
 *
 * 日志格式：`[composeSelectedSubjectsSync] selectedResultItems is empty.`
 */
internal object ComposeSubjectsEmptyLog : () -> String? {
    override fun invoke(): String? {
        return "[composeSelectedSubjectsSync] selectedResultItems is empty."
    }
}
