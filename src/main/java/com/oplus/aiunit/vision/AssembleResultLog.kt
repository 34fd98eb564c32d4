/*
 * Builds the log line for an assemble result from its code, specifyCode and msg, and any null
 * prints as "null".
 */
package com.oplus.aiunit.vision

internal class AssembleResultLog(private val code: Int?, private val specifyCode: Int?, private val msg: String?): Function0<String> {
    override fun invoke(): String {
        return "[assembleResult] code:$code, specifyCode:$specifyCode, msg:$msg"
    }
}
