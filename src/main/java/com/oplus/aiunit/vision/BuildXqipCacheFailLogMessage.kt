/*
 * Lazily supplies a constant log text; the object holds no state, so one instance serves every
 * call.
 */
package com.oplus.aiunit.vision

/**
 * 构建xqip内存缓存失败时的日志内容
 */
internal object BuildXqipCacheFailLogMessage : () -> String {

    override fun invoke(): String {
        return "buildXqipMemCache fail, timeNodeList is empty"
    }
}
