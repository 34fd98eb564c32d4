package com.oplus.gallery.foundation.util.debug

/*
 * The log flag checks of LogFlagKt (Java) as the top-level functions that Kotlin callers (DefaultLogger) use.
 */

/**
 * True only if every bit of flag is in flags.
 */
fun isFlagSet(flag: Int, flags: Int): Boolean = LogFlagKt.isFlagSet(flag, flags)

/**
 * 是否拥有开发开关
 */
fun isFlagDevOn(flags: Int): Boolean = LogFlagKt.isFlagDevOn(flags)

/**
 * 是否拥有日志开关
 */
fun isFlagLogcatOn(flags: Int): Boolean = LogFlagKt.isFlagLogcatOn(flags)

/**
 * 是否拥有文件日志开关
 */
fun isFlagFileOn(flags: Int): Boolean = LogFlagKt.isFlagFileOn(flags)
