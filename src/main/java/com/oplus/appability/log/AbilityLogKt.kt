/*
 * Installs sinks into AbilityLog; Java callers reach setupLogging as a static method of
 * AbilityLogKt.
 */
@file:JvmName("AbilityLogKt")

package com.oplus.appability.log

typealias LogSink = (String, Throwable?, () -> String) -> Unit

fun setupLogging(
    verbose: LogSink? = null,
    debug: LogSink? = null,
    info: LogSink? = null,
    warn: LogSink? = null,
    error: LogSink? = null,
    wtf: LogSink? = null,
) = AbilityLog.let {
    // A null keeps the current sink, so setupLogging(error = s) replaces only error.
    it.verbose = verbose ?: it.verbose
    it.debug = debug ?: it.debug
    it.info = info ?: it.info
    it.warn = warn ?: it.warn
    it.error = error ?: it.error
    it.wtf = wtf ?: it.wtf
}
