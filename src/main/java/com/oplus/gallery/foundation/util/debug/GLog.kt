/*
 * Routes every logging call through one ILogger that is chosen once, when the object is
 * initialized: DefaultLogger when OSVersionUtils.isAtLeast(34) holds and isLogLimited is true, and
 * OldLogger otherwise. The many v/d/i/w/e overloads differ only in how callers supply innerTag,
 * flag, message and throwable. Each one normalizes these values and forwards them to the matching
 * method of that same logger: an empty innerTag, a fixed flag 3 for the deprecated forms, and null
 * lambda results mapped to empty strings. The switch methods, release and dump change the logger
 * or GProperty at run time. The timing helpers wrap a block with debug lines that report elapsed
 * milliseconds.
 */
package com.oplus.gallery.foundation.util.debug

import android.util.Log
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.logger.DefaultLogger
import com.oplus.gallery.foundation.util.debug.logger.ILogger
import com.oplus.gallery.foundation.util.debug.logger.OldLogger
import java.io.PrintWriter

/**
 * GLog是日志打印管理类，根据系统版本与 [GProperty.SECURE] 选择 [DefaultLogger] 或 [OldLogger]，
 * 也支持新老日志调用方式兼容。
 *
 * dump 参数：
 * 1.添加 -v 可以将 sVerbose 设置为 true
 * 2.添加 -d 可以将 sDebug 设置为 true
 */
@Suppress("TooManyFunctions")
object GLog {

    /**
     * 是否限制log输出
     */
    @JvmField
    var isLogLimited = GProperty.SECURE != 0

    /**
     * 根据版本指定log输出方式
     */
    @JvmField
    var logger: ILogger = run {
        // This runs once, during object initialization, and it reads isLogLimited, so that
        // property must stay declared above logger or it would still hold false here. Changing
        // isLogLimited later does not swap the logger; only assigning logger does.
        val isSupportFile = OSVersionUtils.isAtLeast(34)
        // Both conditions are required. For example, if isAtLeast(34) is true but GProperty.SECURE
        // equals 0, isLogLimited is false and the code falls through to OldLogger, and the warning
        // below records both values.
        if (isSupportFile && isLogLimited) {
            Log.w(
                "GLog",
                "use default logger",
            )
            DefaultLogger()
        } else {
            Log.w(
                "GLog",
                "use old logger , isSupportFile : " +
                    "$isSupportFile " +
                    ", isLogLimited : $isLogLimited",
            )
            OldLogger()
        }
    }

    /**
     * 需规范指定日志flag
     */
    @JvmStatic
    @JvmOverloads
    fun v(
        innerTag: String?,
        tag: String?,
        @LogFlag flag: Int,
        msg: String?,
        t: Throwable? = null,
    ) {
        // In the explicit-message form, msg and t reach the logger exactly as given, including
        // nulls; only the lambda overloads turn null text into an empty string.
        logger.v(innerTag, tag, flag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun d(
        innerTag: String?,
        tag: String?,
        @LogFlag flag: Int,
        msg: String?,
        t: Throwable? = null,
    ) {
        logger.d(innerTag, tag, flag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(
        innerTag: String?,
        tag: String?,
        @LogFlag flag: Int,
        msg: String?,
        t: Throwable? = null,
    ) {
        logger.i(innerTag, tag, flag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(
        innerTag: String?,
        tag: String?,
        @LogFlag flag: Int,
        msg: String?,
        t: Throwable? = null,
    ) {
        logger.w(innerTag, tag, flag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(
        innerTag: String?,
        tag: String?,
        @LogFlag flag: Int,
        msg: String?,
        t: Throwable? = null,
    ) {
        logger.e(innerTag, tag, flag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun v(
        tag: String?,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        // The caller's block is wrapped, not invoked here, so when it runs is up to the logger,
        // and a null result becomes an empty string. innerTag is sent as empty and the throwable
        // as null.
        logger.v("", tag, logFlag, null) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun d(
        tag: String?,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.d("", tag, logFlag, null) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun i(
        tag: String?,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.i("", tag, logFlag, null) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun w(
        tag: String?,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.w("", tag, logFlag, null) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun e(
        tag: String?,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.e("", tag, logFlag, null) { msgBlock().orEmpty() }
    }

    /**
     * Returns the wall-clock milliseconds since startTime. For example, a start of 1000 read again
     * at 1250 gives 250.
     */
    @JvmStatic
    fun getTime(startTime: Long) = System.currentTimeMillis() - startTime

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, e: Throwable? = null) {
        // The deprecated string forms always send an empty innerTag and the fixed flag 3, so
        // callers cannot choose a flag through them.
        logger.d("", tag, 3, msg, e)
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, e: Throwable? = null) {
        logger.v("", tag, 3, msg, e)
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, e: Throwable? = null) {
        logger.i("", tag, 3, msg, e)
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, e: Throwable? = null) {
        logger.w("", tag, 3, msg, e)
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, e: Throwable? = null) {
        logger.e("", tag, 3, msg, e)
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun d(
        tag: String?,
        e: Throwable? = null,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        // The deprecated lambda forms also use the fixed flag 3 and an empty innerTag, and they
        // coerce a null block result to an empty string.
        logger.d("", tag, 3, e) { msgBlock().orEmpty() }
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun v(
        tag: String?,
        e: Throwable? = null,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.v("", tag, 3, e) { msgBlock().orEmpty() }
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun i(
        tag: String?,
        e: Throwable? = null,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.i("", tag, 3, e) { msgBlock().orEmpty() }
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun w(
        tag: String?,
        e: Throwable? = null,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.w("", tag, 3, e) { msgBlock().orEmpty() }
    }

    @Deprecated(message = "过时了，后续不对业务开放", replaceWith = ReplaceWith("使用新接口替代"))
    @JvmStatic
    @JvmOverloads
    fun e(
        tag: String?,
        e: Throwable? = null,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.e("", tag, 3, e) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun d(
        innerTag: String?,
        tag: String?,
        e: Throwable? = null,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        // logFlag comes after a defaulted throwable, so Kotlin callers that leave out e must name
        // logFlag. innerTag is forwarded unchanged.
        logger.d(innerTag, tag, logFlag, e) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun e(
        innerTag: String?,
        tag: String?,
        e: Throwable? = null,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.e(innerTag, tag, logFlag, e) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun i(
        innerTag: String?,
        tag: String?,
        e: Throwable? = null,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.i(innerTag, tag, logFlag, e) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun v(
        innerTag: String?,
        tag: String?,
        e: Throwable? = null,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.v(innerTag, tag, logFlag, e) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun w(
        innerTag: String?,
        tag: String?,
        e: Throwable? = null,
        @LogFlag logFlag: Int,
        msgBlock: () -> String? = emptyMsgBlock,
    ) {
        logger.w(innerTag, tag, logFlag, e) { msgBlock().orEmpty() }
    }

    @JvmStatic
    @JvmOverloads
    fun d(
        tag: String?,
        @LogFlag logFlag: Int,
        msg: String?,
    ) {
        // This differs from the deprecated d(tag, msg, e) only by the Int flag in second position,
        // which keeps the two overloads distinct; the throwable is always null here.
        logger.d("", tag, logFlag, msg, null)
    }

    @JvmStatic
    @JvmOverloads
    fun v(
        tag: String?,
        @LogFlag logFlag: Int,
        msg: String?,
    ) {
        logger.v("", tag, logFlag, msg, null)
    }

    @JvmStatic
    @JvmOverloads
    fun i(
        tag: String?,
        @LogFlag logFlag: Int,
        msg: String?,
    ) {
        logger.i("", tag, logFlag, msg, null)
    }

    @JvmStatic
    @JvmOverloads
    fun w(
        tag: String?,
        @LogFlag logFlag: Int,
        msg: String?,
    ) {
        logger.w("", tag, logFlag, msg, null)
    }

    @JvmStatic
    @JvmOverloads
    fun e(
        tag: String?,
        @LogFlag logFlag: Int,
        msg: String?,
        e: Throwable? = null,
    ) {
        // Unlike the other three-argument string forms, this error variant also accepts an
        // optional throwable.
        logger.e("", tag, logFlag, msg, e)
    }

    @JvmStatic
    fun release() {
        // release and the switch methods only forward to whichever logger is current at call time,
        // so their effect is defined by that ILogger.
        logger.release()
    }

    @JvmStatic
    fun switchDev(open: Boolean) {
        logger.switchDev(open)
    }

    @JvmStatic
    fun switchAlways(open: Boolean) {
        logger.switchAlways(open)
    }

    @JvmStatic
    fun switchLogkit(open: Boolean) {
        logger.switchLogkit(open)
    }

    @JvmStatic
    fun dump(
        pw: PrintWriter,
        args: Array<String>,
    ) {
        // With no arguments nothing is printed at all, not even the status line.
        if (args.isEmpty()) {
            return
        }
        var i = 0
        var newVerbose = false
        while (i < args.size) {
            val arg = args[i]
            // Parsing stops at the first argument that is empty or lacks a leading dash. For
            // example, [-v, x, -d] turns on verbose, stops at x and never applies -d.
            if (arg.isNullOrEmpty() || arg[0] != '-') {
                break
            }

            // The index advances before matching, so an unrecognized option is reported and
            // skipped instead of ending the loop.
            i++
            if (arg == "-v") {
                // 只打开 verbose 的开关
                logger.switchVerbose(true)
                // This is tracked locally because verbose state is never read back from the
                // logger. The summary line therefore shows false unless -v appeared in this call,
                // even if verbose was already on.
                newVerbose = true
                pw.println("sVerbose open...")
            } else if (arg == "-d") {
                // This sets the shared GProperty.DEBUG flag directly, and nothing in this code
                // turns it back off.
                GProperty.DEBUG = true
                pw.println("sDebug open...")
            } else {
                pw.println("Unknown argument: $arg; use -h for help")
            }
        }

        pw.println("sDebug:${GProperty.DEBUG} sVerbose:$newVerbose")
    }

    /** Prints the full stack trace when DEBUG_FORCE_PRINT_TRACK is on, otherwise only the throwable with its message. */
    @JvmStatic
    fun printTrack(
        tag: String,
        message: String = "",
    ) {
        // Both branches log at warning level with flag 3. The Throwable is created only to capture
        // the call site and is never thrown.
        if (GProperty.DEBUG_FORCE_PRINT_TRACK) {
            GLog.w(tag, 3) {
                "track:${Log.getStackTraceString(Throwable(message))}"
            }
        } else {
            GLog.w(tag, 3) {
                "track:${Throwable(message)}"
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    inline fun <T : Any?> costTime(
        tag: String,
        stage: String,
        message: String,
        block: () -> T,
    ): T {
        // The block's value is returned unchanged. If block throws, no timing line is logged,
        // because the log call comes after it.
        val startTime = System.currentTimeMillis()
        val t = block()
        // GLog.d(tag) with a trailing lambda resolves to the deprecated d(tag, e, msgBlock)
        // overload, so this line carries flag 3 and an empty innerTag.
        GLog.d(tag) {
            "[$stage] $message, cost time ${getTime(startTime)}"
        }
        return t
    }

    @JvmStatic
    inline fun <T : Any?> watchReplyMethod(
        tag: String,
        stage: String,
        message: String,
        block: () -> T,
    ): T {
        val startTime = System.currentTimeMillis()
        // A start line is logged before block runs and a finish line with the elapsed time after
        // it. An exception from block leaves only the start line.
        GLog.d(tag) {
            "[$stage] ┏━━ start:  $message ━━┓"
        }

        val t = block()

        GLog.d(tag) {
            "[$stage] ┗━━ finish: $message ━━┛ cost time ${getTime(startTime)}"
        }
        return t
    }

    /**
     * The lambda methods do nothing by default, and the string methods default to routing into
     * them, so an implementer that overrides only the lambda forms receives calls in both styles.
     */
    interface ILog {
        /**
         * 选择性实现，默认不输出
         */
        fun d(
            tag: String?,
            e: Throwable? = null,
            msgBlock: () -> String? = emptyMsgBlock,
        ) {
        }

        /**
         * 选择性实现，默认不输出
         */
        fun e(
            tag: String?,
            e: Throwable? = null,
            msgBlock: () -> String? = emptyMsgBlock,
        ) {
        }

        /**
         * 选择性实现，默认不输出
         */
        fun v(
            tag: String?,
            e: Throwable? = null,
            msgBlock: () -> String? = emptyMsgBlock,
        ) {
        }

        /**
         * 选择性实现，默认不输出
         */
        fun i(
            tag: String?,
            e: Throwable? = null,
            msgBlock: () -> String? = emptyMsgBlock,
        ) {
        }

        /**
         * 选择性实现，默认不输出
         */
        fun w(
            tag: String?,
            e: Throwable? = null,
            msgBlock: () -> String? = emptyMsgBlock,
        ) {
        }

        /**
         * 选择性实现，默认转为lambda形式调用
         */
        fun d(
            tag: String?,
            msg: String?,
            e: Throwable?,
        ) {
            // Wrapping msg in a lambda keeps a null msg as null, because no orEmpty is applied on
            // this path.
            d(tag, e) { msg }
        }

        /**
         * 选择性实现，默认转为lambda形式调用
         */
        fun e(
            tag: String?,
            msg: String?,
            e: Throwable?,
        ) {
            // The this. qualifier is needed because the Throwable parameter named e shadows the
            // method name e inside this body. The other four methods have no such clash.
            this.e(tag, e) { msg }
        }

        /**
         * 选择性实现，默认转为lambda形式调用
         */
        fun i(
            tag: String?,
            msg: String?,
            e: Throwable?,
        ) {
            i(tag, e) { msg }
        }

        /**
         * 选择性实现，默认转为lambda形式调用
         */
        fun v(
            tag: String?,
            msg: String?,
            e: Throwable?,
        ) {
            v(tag, e) { msg }
        }

        /**
         * 选择性实现，默认转为lambda形式调用
         */
        fun w(
            tag: String?,
            msg: String?,
            e: Throwable?,
        ) {
            w(tag, e) { msg }
        }
    }
}
