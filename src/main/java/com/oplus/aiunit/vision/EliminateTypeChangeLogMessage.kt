/*
 * Builds the eliminate type change log text lazily, appending the type after a fixed prefix each
 * time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType

/**
 * 消除类型变化时的日志内容
 */
internal class EliminateTypeChangeLogMessage(
    private val type: EliminateType,
) : () -> String? {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[notifyEliminateTypeChanged] type = ").append(type)
            .toString()
    }
}
