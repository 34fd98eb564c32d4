package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * 合成主体无效日志
 *
 * 记录同步合成主体时主体项无效的日志。
 *
 * 日志格式：`[composeSelectedSubjectsSync] selectedConstraintSubjects is not valid.`
 */
internal object ComposeSubjectsInvalidLog : () -> String? {
    override fun invoke(): String? {
        // Fixed text naming selectedConstraintSubjects, which sets it apart from the empty-items
        // message.
        return "[composeSelectedSubjectsSync] selectedConstraintSubjects is not valid."
    }
}
