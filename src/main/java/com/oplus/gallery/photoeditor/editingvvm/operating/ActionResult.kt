package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 指定Action的执行结果
 *
 * @param type 指定Action的类型
 * @param result Action执行结果的枚举
 */
internal data class ActionResult(
    val type: ActionType,
    val result: ActionResultCode
)
