/*
 * Produces the quality-enhancement log text on invoke by appending the stored Boolean to the
 * newLogBuilder text.
 */
package com.oplus.aiunit.vision

/**
 * @description 构建 isOriginImageQualityEnhanced 的日志内容，在调用时才拼接字符串。
 */
class OriginQualityLog(private val isOriginImageQualityEnhanced: Boolean) : Function0<String?> {
    override fun invoke(): String? = newLogBuilder("isOriginImageQualityEnhanced= ").append(isOriginImageQualityEnhanced).toString()
}
