/*
 * Supplies, on demand, a log line that names the current eliminate status.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus
import kotlin.jvm.internal.Lambda

/**
 * 生成当前消除状态的日志文本
 */
class EliminateStatusLogLambda(
    private val status: EliminateStatus
) : Lambda<String?>(0), () -> String? {

    /**
     * The text is built fresh on each invoke, with the status appended after the fixed prefix.
     */
    override fun invoke(): String? =
        newLogBuilder("[currentEliminateStatus] status:").append(status).toString()
}
