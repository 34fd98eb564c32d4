/*
 * Fixed log text: a gif mime type cannot run L&S.
 */
package com.oplus.aiunit.vision

/**
 * L&S gif格式不支持消息
 *
 */
object LnsGifUnsupportedLog : Function0<String> {
    override fun invoke() = "[checkIsSupportLns] mimeType is gif, unable to execute L&S"
}
