/*
 * Installs caller-supplied logging sinks into Debugger's shared state. JvmName makes Java see this
 * function on a class named DebuggerKt.
 */
@file:JvmName("DebuggerKt")

package com.oplus.gallery.photopager

fun setupPhotoPagerLogging(
    verboseLogger: ((tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit)? = null,
    debugLogger: ((tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit)? = null,
    infoLogger: ((tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit)? = null,
    warnLogger: ((tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit)? = null,
    errorLogger: ((tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit)? = null,
    wtfLogger: ((tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit)? = null,
) {
    // A null argument keeps the current sink, so levels can be replaced one call at a time and
    // earlier settings persist. Passing null never restores the no-op default.
    Debugger.verbose = verboseLogger ?: Debugger.verbose
    Debugger.debug = debugLogger ?: Debugger.debug
    Debugger.info = infoLogger ?: Debugger.info
    Debugger.warn = warnLogger ?: Debugger.warn
    Debugger.error = errorLogger ?: Debugger.error
    Debugger.wtf = wtfLogger ?: Debugger.wtf
}
