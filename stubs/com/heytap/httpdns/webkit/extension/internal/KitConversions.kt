// Stand-in for the DNS kit's conversions of its public settings into the network SDK's own types:
// log level and hook, the host's HTTP handler as the SDK's request handler, and the environment.
package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.HttpRequest
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

fun DnsLogLevel?.toLogLevel(): LogLevel = when (this) {
    DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
    DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
    DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
    DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
    DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
    else -> LogLevel.LEVEL_WARNING
}

fun IDnsLogHook.toLogHook(): Logger.ILogHook {
    val hook = this
    return object : Logger.ILogHook {
        override fun v(tag: String, format: String, throwable: Throwable?, vararg obj: Any?) = hook.v(tag, format, throwable, *obj)
        override fun d(tag: String, format: String, throwable: Throwable?, vararg obj: Any?) = hook.d(tag, format, throwable, *obj)
        override fun i(tag: String, format: String, throwable: Throwable?, vararg obj: Any?) = hook.i(tag, format, throwable, *obj)
        override fun w(tag: String, format: String, throwable: Throwable?, vararg obj: Any?) = hook.w(tag, format, throwable, *obj)
        override fun e(tag: String, format: String, throwable: Throwable?, vararg obj: Any?) = hook.e(tag, format, throwable, *obj)
    }
}

/** Requests go to the host's handler, which sees them through the kit's HttpRequest view. */
fun IHttpHandler.toIRequestHandler(): IRequestHandler {
    val handler = this
    return object : IRequestHandler {
        override fun doRequest(iRequest: IRequest): IResponse = handler.doRequest(HttpRequest(iRequest))
    }
}

fun DnsEnv?.toEnv(): ApiEnv = when (this) {
    DnsEnv.TEST -> ApiEnv.TEST
    DnsEnv.DEV -> ApiEnv.DEV
    else -> ApiEnv.RELEASE
}
