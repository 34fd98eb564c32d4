package com.oplus.gallery.foundation.util.debug.logger

import com.oplus.gallery.foundation.util.debug.LogFlag
import com.oplus.gallery.foundation.util.debug.emptyMsgBlock

/**
 * 打印日志接口
 */
interface ILogger {

    /**
     * 是否打印开发版本的日志
     */
    fun switchDev(devVersion: Boolean)

    /**
     * 是否打印verbose类型的日志
     */
    fun switchVerbose(enableVerboseLog: Boolean)

    /**
     * 是否打印无论任何情况都需要打印的日志
     */
    fun switchAlways(enable: Boolean)

    /**
     * 是否使用LogKit
     */
    fun switchLogkit(boolean: Boolean)

    /**
     * 打印verbose类型的日志
     */
    fun v(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        throwable: Throwable? = null,
        msgBlock: () -> String = emptyMsgBlock
    )

    /**
     * 打印verbose类型的日志
     */
    fun v(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        msg: String?,
        throwable: Throwable? = null
    )

    /**
     * 打印debug类型的日志
     */
    fun d(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        throwable: Throwable? = null,
        msgBlock: () -> String = emptyMsgBlock
    )

    /**
     * 打印debug类型的日志
     */
    fun d(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        msg: String?,
        throwable: Throwable? = null
    )

    /**
     * 打印info类型的日志
     */
    fun i(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        throwable: Throwable? = null,
        msgBlock: () -> String = emptyMsgBlock
    )

    /**
     * 打印info类型的日志
     */
    fun i(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        msg: String?,
        throwable: Throwable? = null
    )

    /**
     * 打印warn类型的日志
     */
    fun w(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        throwable: Throwable? = null,
        msgBlock: () -> String = emptyMsgBlock
    )

    /**
     * 打印warn类型的日志
     */
    fun w(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        msg: String?,
        throwable: Throwable? = null
    )

    /**
     * 打印error类型的日志
     */
    fun e(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        throwable: Throwable? = null,
        msgBlock: () -> String = emptyMsgBlock
    )

    /**
     * 打印error类型的日志
     */
    fun e(
        module: String?,
        tag: String?,
        @LogFlag flag: Int = 3,
        msg: String?,
        throwable: Throwable? = null
    )

    /**
     * logger资源回收接口
     */
    fun release()
}
