/*
 * Fixed log message for skipping a fold-status display change when no fold status is available.
 */
package com.oplus.aiunit.vision

/**
 * 折叠屏状态变化时无法获取折叠状态的log
 */
object FoldStatusIgnoreLog: ()-> String? {
    override fun invoke(): String {
        return "[chooseDisplayWhenFoldStatusChanged] ignore, can't get foldStatus From VM"
    }
}
