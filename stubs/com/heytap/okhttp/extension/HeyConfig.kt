// Stand-in for the network SDK's client options, made with HeyConfig.Builder and read by
// HeyCenterHelper.build(). Every feature is off unless the caller turns it on.
package com.heytap.okhttp.extension

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IUnexpectedCallback
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.okhttp.extension.api.IPv6Config
import com.heytap.trace.AppTraceConfig
import java.util.concurrent.ExecutorService

class HeyConfig private constructor(builder: Builder, val context: Context?) {
    val appId: String = builder.appId
    val apiEnv: ApiEnv = builder.apiEnv
    val logLevel: LogLevel = builder.logLevel
    val logHook: Logger.ILogHook? = builder.logHook
    val heyTapId: String? = builder.heyTapId
    val statConfig: HttpStatConfig = builder.statConfig
    val threadPool: ExecutorService? = builder.threadPool
    val iPv6Config: IPv6Config = builder.iPv6Config
    val appTraceConfig: AppTraceConfig = builder.appTraceConfig
    val httpDnsConfig: HttpDnsConfig = builder.httpDnsConfig
    val extDnsConf: AllnetDnsConfig = builder.extDnsConf
    val cloudProductId: String = builder.cloudProductId
    val cloudRegion: String = builder.cloudRegion
    val channelId: String = builder.channelId
    val builderNum: String = builder.builderNum
    val defUserAgent: String? = builder.defUserAgent
    val unexpectedCallback: IUnexpectedCallback? = builder.unexpectedCallback
    val enableNetDetect: Boolean = builder.enableNetDetect
    val detectListener: DetectListener? = builder.detectListener
    val enableCollector: Boolean = builder.enableCollector
    val sslStrategy: Int = builder.sslStrategy
    val sslSessionCachePath: String? = builder.sslSessionCachePath

    override fun toString(): String =
        "HeyConfig(appId=$appId, env=$apiEnv, cloudProductId=$cloudProductId, region=$cloudRegion)"

    class Builder {
        internal var appId = ""
        internal var apiEnv = ApiEnv.RELEASE
        internal var logLevel = LogLevel.LEVEL_WARNING
        internal var logHook: Logger.ILogHook? = null
        internal var heyTapId: String? = null
        internal var statConfig = HttpStatConfig()
        internal var threadPool: ExecutorService? = null
        internal var iPv6Config = IPv6Config()
        internal var appTraceConfig = AppTraceConfig()
        internal var httpDnsConfig = HttpDnsConfig()
        internal var extDnsConf = AllnetDnsConfig()
        internal var cloudProductId = ""
        internal var cloudRegion = ""
        internal var channelId = ""
        internal var builderNum = ""
        internal var defUserAgent: String? = null
        internal var unexpectedCallback: IUnexpectedCallback? = null
        internal var enableNetDetect = false
        internal var detectListener: DetectListener? = null
        internal var enableCollector = false
        internal var sslStrategy = 0
        internal var sslSessionCachePath: String? = null

        fun setAppId(appId: String) = apply { this.appId = appId }
        fun setEnv(env: ApiEnv) = apply { this.apiEnv = env }
        fun setLogLevel(level: LogLevel) = apply { this.logLevel = level }
        fun useHttpDns(config: HttpDnsConfig) = apply { this.httpDnsConfig = config }

        /** The region of the cloud config and the app version that its builds are told apart by. */
        fun setRegionAndVersion(region: String, version: String) = apply {
            this.cloudRegion = region
            this.builderNum = version
        }

        fun build(context: Context): HeyConfig = HeyConfig(this, context.applicationContext ?: context)
    }
}
