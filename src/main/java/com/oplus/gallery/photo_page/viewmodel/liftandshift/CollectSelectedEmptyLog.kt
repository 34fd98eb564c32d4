package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * 收集选中项为空日志
 *
 * 记录收集选中LnS结果项时结果为空的日志。
 *
 * 日志格式：`[collectSelectedResultItems] originLnsResults is null or empty`
 */
internal object CollectSelectedEmptyLog : () -> String? {
    override fun invoke(): String? {
        // Fixed text; the object holds no state, so every call returns this message.
        return "[collectSelectedResultItems] originLnsResults is null or empty"
    }
}
