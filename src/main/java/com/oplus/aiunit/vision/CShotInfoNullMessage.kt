/*
 * Supplies the fixed log text for null cshot info during export.
 */
package com.oplus.aiunit.vision

/**
 * 日志提示 cshot 信息不能为空
 *
 */
object CShotInfoNullMessage : Function0<String> {
    override fun invoke(): String {
        return "[exportCShotPic] cshot info cannot be null"
    }
}
