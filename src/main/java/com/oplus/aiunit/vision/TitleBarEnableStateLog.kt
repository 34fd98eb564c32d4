/*
 * Log message supplier that embeds the status's string form, built at call time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdStatus

/** updateTitleBarEnableStateInner 的日志闭包 */
class TitleBarEnableStateLog(private val status: AihdStatus) : () -> String? {
    override fun invoke() = "[updateTitleBarEnableStateInner] status:$status"
}
