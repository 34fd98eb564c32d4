// Stand-in for the network SDK's glue between HeyCenterHelper and the cloud config controller:
// the statistics and exception hooks, the HTTP client that sends config requests through the
// SDK's own request handler, and the config parsers naming the config code of each service.
package com.heytap.okhttp.extension

import android.content.Context
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.ipswitcher.config.HostService
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.ExceptionProcessor
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.okhttp.extension.api.IPv6Config
import com.heytap.okhttp.extension.gslbconfig.GslbUpdate
import com.heytap.okhttp.extension.retry.RetryUpdate
import com.heytap.okhttp.trace.SettingUpdate
import com.heytap.trace.AppTraceConfig

/** Hands the config SDK's events to the host's statistics hook, when statistics are on. */
class StatHandler(private val statConfig: HttpStatConfig) : StatisticHandler {
    override fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>) {
        if (!statConfig.enable) return
        statConfig.statisticCaller?.recordCustomEvent(context, appId, categoryId, eventId, map)
    }
}

/** Logs the config SDK's exceptions with the center's logger. */
class ExceptionHandler(private val center: HeyCenter) : ExceptionProcessor {
    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        center.logger.w("CloudConfig", "$msg: ${throwable.message}")
    }
}

/** Sends the config SDK's requests through the network SDK's request handler. */
class CloudHttpClient(private val requestHandler: IRequestHandler) : ICloudHttpClient {
    override fun sendRequest(request: IRequest): IResponse = requestHandler.doRequest(request)
}

private fun commonConfigInfo(service: Class<*>): Pair<String, Int> = when (service) {
    RetryUpdate::class.java -> Pair("RetryUrl", -1)
    GslbUpdate::class.java -> Pair("GSLB", -1)
    else -> Pair("", -1)
}

class DefaultConfigParser : ConfigParser {
    override fun configInfo(service: Class<*>): Pair<String, Int> = commonConfigInfo(service)
}

class Ipv6ConfigParser(private val ipv6Config: IPv6Config) : ConfigParser {
    override fun configInfo(service: Class<*>): Pair<String, Int> =
        if (service == HostService::class.java) Pair(ipv6Config.ipv6ConfigCode, -1) else commonConfigInfo(service)
}

class TraceConfigParser(private val traceConfig: AppTraceConfig) : ConfigParser {
    override fun configInfo(service: Class<*>): Pair<String, Int> =
        if (service == SettingUpdate::class.java) Pair(traceConfig.traceConfigCode, -1) else commonConfigInfo(service)
}
