/*
 * Builds the early-return save log line, reading the view model's isExiting flag when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM

/**
 * 保存中退出日志
 */
internal class SaveExitingLog(private val vm: OperatingVM) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("[save] isExiting = ").append(
            vm.isExiting
        ).append(" or has not save complete，return").toString()
    }

}
