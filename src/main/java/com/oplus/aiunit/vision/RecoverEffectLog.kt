/*
 * Stateless supplier of one fixed log message for a missing post texture.
 */
package com.oplus.aiunit.vision

/**
 * 恢复效果其它页面 日志打印
 */
object RecoverEffectLog : () -> String? {
    override fun invoke(): String? {
        return "switchToRecoverEffect: other page, find no postTexture."
    }
}
