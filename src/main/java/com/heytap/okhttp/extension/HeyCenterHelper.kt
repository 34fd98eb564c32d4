/*
 * Attaches a HeyCenter networking core to an OkHttp client builder, configured from a HeyConfig.
 * build registers shared services and per-center components, can install a trace interceptor and
 * HTTP DNS, and returns the center. Slower setup is queued on an executor: InitTask starts OpenId
 * and the DNS core, and PostInitTask builds the cloud config controller through getCloudConfig,
 * then hands it to the IP switcher, trace settings, network detector, retry and GSLB logic. With a
 * cloud product id set, that controller is also hooked into request and response headers so both
 * sides can exchange config versions.
 */
package com.heytap.okhttp.extension

import android.content.Context
import android.content.SharedPreferences

import com.heytap.common.Logger
import com.heytap.common.clientid.OpenIdHelper
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.iinterface.setUnexpectedCallback
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.default
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.isDebug
import com.heytap.ipswitcher.IPSwitcher
import com.heytap.ipswitcher.config.HostService
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.net.track.TrackUtil
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.TrackException
import com.heytap.okhttp.TraceSettingCache
import com.heytap.okhttp.extension.api.IPv6Config
import com.heytap.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.okhttp.extension.gslbconfig.GslbUpdate
import com.heytap.okhttp.extension.request.OKHttpRequestHandler
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.retry.RetryLogicCache
import com.heytap.okhttp.extension.retry.RetryUpdate
import com.heytap.okhttp.extension.util.HttpDetector
import com.heytap.okhttp.extension.util.HttpUrlParse
import com.heytap.okhttp.trace.AppTraceInterceptor
import com.heytap.okhttp.trace.SettingUpdate
import com.heytap.trace.AppTraceConfig
import com.heytap.trace.AppTraceImpl

import java.util.concurrent.ExecutorService

import okhttp3.OkHttpClient

object HeyCenterHelper {

    /**
     * Returns the center synchronously, but InitTask and PostInitTask may still be running on the
     * executor when it returns. Components that depend on the cloud controller, such as RetryLogic
     * and NetworkDetectorManager, are registered only once PostInitTask has run.
     */
    fun build(builder: OkHttpClient.Builder, config: HeyConfig?): HeyCenter? {
        // A null config builds nothing and yields null, so callers must handle a missing center.
        config ?: return null

        if (config.context == null) throw IllegalArgumentException("ensure you have set correct application Context !!")

        val logger = Logger(config.logLevel)
        val logHook = config.logHook
        if (logHook != null) {
            logger.setLogHook(logHook)
        }
        val center = HeyCenter(config.context, logger)
        logger.d("NetCenter init", "config is $config")

        // These three are added through HeyCenter.addService, not on this center instance.
        // getCloudConfig later looks up IRequestHandler the same way, so it must be added before
        // PostInitTask runs.
        HeyCenter.addService(IUrlParse::class.java, HttpUrlParse())
        HeyCenter.addService(IRequestHandler::class.java, OKHttpRequestHandler())
        HeyCenter.addService(IApkInfo::class.java, ApkInfo(config.context, logger))
        center.regComponent(IDevice::class.java, DeviceInfo(config.context, logger, config.heyTapId.default()))

        // A non-empty id gets a leading underscore, so "abc" becomes "_abc" for the DNS database
        // name, while an empty id stays empty. ProcessProperties still receives the raw id.
        val appId = if (config.appId.isEmpty()) config.appId else "_" + config.appId
        val preferenceStorage = ProcessProperties(config.context, logger, config.appId)
        val sharedPreferences = config.context.getSharedPreferences(preferenceStorage.prefName, Context.MODE_PRIVATE)
        val httpDnsDao = HttpDnsDao.getDataBase(config.context, center.logger, preferenceStorage.processFlag, appId)
        if (config.statConfig.enable) {
            center.regComponent(
                HttpStatHelper::class.java,
                HttpStatHelper(center, config.statConfig, sharedPreferences)
            )
        }
        // Both init tasks and the HTTP DNS core share this executor, so a caller-supplied pool
        // also carries the DNS work.
        val executorService = config.threadPool ?: HeyCenter.IOExcPool
        val ipSwitcher = IPSwitcher.create()
        // Registering the center as an interceptor happens here, but the switcher gets its cloud
        // config only later in PostInitTask.
        if (config.iPv6Config.useIpv6Switcher) {
            ipSwitcher.addInterceptor(center)
        }
        var traceImpl: AppTraceImpl? = null
        if (config.appTraceConfig.enableTrace) {

            // The trace interceptor is built with this store. PostInitTask calls
            // TraceSettingCache.get again with the same product id and logger to hand the store
            // its cloud control.
            val traceSettingStore = TraceSettingCache.get(config.cloudProductId, logger)
            traceImpl = AppTraceImpl(traceSettingStore)
            val interceptors = builder.interceptors()
            // Any AppTraceInterceptor already on the builder is removed first, so calling build
            // twice on one builder leaves a single trace interceptor that uses the new traceImpl.
            val interceptorIterator = interceptors.iterator()
            while (interceptorIterator.hasNext()) {
                val interceptor = interceptorIterator.next()
                if (interceptor is AppTraceInterceptor) {
                    interceptorIterator.remove()
                }
            }
            builder.addInterceptor(AppTraceInterceptor(logger, traceImpl))
        }

        val httpDnsConfig = config.httpDnsConfig
        // The DNS core is built when either HTTP DNS or the external DNS config is enabled. It is
        // registered right away, but its init runs later on the executor.
        if (httpDnsConfig.enableHttpDns || config.extDnsConf.enable) {
            val environmentVariant =
                EnvironmentVariant(config.apiEnv, httpDnsConfig.regionUpper)
            val httpDnsCore = HttpDnsCore(
                center,
                environmentVariant,
                httpDnsConfig,
                config.extDnsConf,
                httpDnsDao,
                sharedPreferences,
                traceImpl,
                executorService
            )
            executorService.execute(
                InitTask(
                    httpDnsCore,
                    config,
                    center,
                    httpDnsDao,
                    sharedPreferences,
                    traceImpl,
                    executorService,
                    logger
                )
            )
            center.regComponent(HttpDns::class.java, httpDnsCore)
        }
        executorService.execute(PostInitTask(config, center, ipSwitcher, logger))

        // When the config has no user agent, or an empty one, the fixed okhttp string is used.
        // CtrlRequestHeader sends the same string in its GSLB-OKHTTP header.
        if (config.defUserAgent != null && config.defUserAgent.isNotEmpty()) {
            center.setDefaultUserAgent(config.defUserAgent)
        } else {
            center.setDefaultUserAgent("okhttp/4.9.3.5")
        }

        val iUnexpectedCallback = config.unexpectedCallback
        if (iUnexpectedCallback != null) {
            center.setUnexpectedCallback(iUnexpectedCallback)
        }
        if (TrackUtil.hasV3()) {
            TrackUtil.initTrackV3()
        }
        return center
    }

    class PostInitTask(
        val config: HeyConfig,
        val center: HeyCenter,
        val ipSwitcher: IPSwitcher,
        val logger: Logger
    ) : Runnable {

        /**
         * Runs off the caller's thread because building the cloud controller needs the context and
         * the request handler service. Each later step checks its own config flag, so disabled
         * features skip any use of the controller.
         */
        override fun run() {
            val cloudConfigCtrl = getCloudConfig(center, config)
            if (config.iPv6Config.useIpv6Switcher && cloudConfigCtrl != null) {
                ipSwitcher.attach(cloudConfigCtrl, center, config.cloudProductId)
            }
            if (config.appTraceConfig.enableTrace && cloudConfigCtrl != null) {
                val traceSettingStore = TraceSettingCache.get(config.cloudProductId, logger)
                traceSettingStore.setCloudControl(cloudConfigCtrl)
            }
            if (config.enableNetDetect) {
                // When no cloud product id is set, the controller is null and the !! throws inside
                // this try. The failure is only logged, and no detector is registered.
                try {
                    val cloudDetectManager = HttpDetector.create(
                        config.context,
                        config.cloudProductId,
                        cloudConfigCtrl!!
                    )
                    center.regComponent(NetworkDetectorManager::class.java, cloudDetectManager)
                    val detectListener = config.detectListener
                    if (detectListener != null) {
                        center.regComponent(
                            DetectListener::class.java,
                            detectListener
                        )
                    }
                } catch (t: Throwable) {
                    logger.d("NetCenter init", "net detect init failed: $t")
                }
            }
            // A non-blank product id is exactly the case in which getCloudConfig builds a
            // controller, so the !! here and below has a value to unwrap.
            if (config.cloudProductId.isNotBlank()) {
                val retryLogic = RetryLogicCache.get(config.cloudProductId)
                center.regComponent(RetryLogic::class.java, retryLogic)
                retryLogic.setCloudConfigCtrl(cloudConfigCtrl!!)
            }
            if (config.cloudProductId.isNotBlank()) {
                val gslbLogic = GslbLogicCache.get(config.cloudProductId)
                gslbLogic.setCloudConfigCtrl(cloudConfigCtrl!!, center)
            }
            if (config.enableCollector) {
                TrackException.initExceptionProcess(config.context, HttpStatHelper.APP_CODE)
            }
        }
    }

    class InitTask(
        val core: HttpDnsCore,
        val config: HeyConfig,
        center: HeyCenter,
        dao: HttpDnsDao, prefs: SharedPreferences, impl: AppTraceImpl?,
        val service: ExecutorService,
        val logger: Logger,
    ) : Runnable {

        /**
         * OpenId is set up first, so it is ready before core.init runs. The other constructor
         * arguments are not used by run.
         */
        override fun run() {
            OpenIdHelper.init(config.context, logger)
            core.init()
        }
    }

    /**
     * Returns null with no side effects when the product id is blank. Otherwise it builds a
     * controller whose parser and default config services depend on the IPv6 and trace flags.
     */
    private fun getCloudConfig(
        center: HeyCenter,
        config: HeyConfig
    ): CloudConfigCtrl? {
        val ipv6Config = config.iPv6Config
        val traceConfig = config.appTraceConfig
        val statConfig = config.statConfig
        val appTraceConfig = config.apiEnv
        val cloudProductId = config.cloudProductId
        val cloudRegion = config.cloudRegion
        val logLevel = config.logLevel
        val channelId = config.channelId
        val builderNum = config.builderNum
        val context = center.context
        val cloudConfigCtrl: CloudConfigCtrl? = if (cloudProductId.isNotBlank()) {
            val requestHandler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
            val httpClient = CloudHttpClient(requestHandler)
            val cloudBuild = CloudConfigCtrl.Builder()
                .productId(cloudProductId)
                .areaHost(DynamicAreaHost())
                .apiEnv(
                    if (appTraceConfig.isDebug()) Env.TEST else Env.RELEASE
                )
                .logLevel(logLevel)
                .setBuildInfo(ApkBuildInfo(channelId, builderNum, cloudRegion))
                .statisticHandler(
                    StatHandler(statConfig),
                    statConfig.sampleRatio
                )
                .exceptionHandler(ExceptionHandler(center))
                .setHttpClient(httpClient)

            // RetryUpdate and GslbUpdate are in every branch. HostService is added only with the
            // IPv6 switcher, and SettingUpdate only with tracing. For example, IPv6 on with trace
            // off uses Ipv6ConfigParser with HostService, RetryUpdate and GslbUpdate.
            if (ipv6Config.useIpv6Switcher && traceConfig.enableTrace) {
                cloudBuild.defaultConfigs(
                    ControlConfigParser(ipv6Config, traceConfig),
                    HostService::class.java,
                    SettingUpdate::class.java,
                    RetryUpdate::class.java,
                    GslbUpdate::class.java
                )
            } else if (ipv6Config.useIpv6Switcher) {
                cloudBuild.defaultConfigs(
                    Ipv6ConfigParser(ipv6Config),
                    HostService::class.java,
                    RetryUpdate::class.java,
                    GslbUpdate::class.java
                )
            } else if (traceConfig.enableTrace) {
                cloudBuild.defaultConfigs(
                    TraceConfigParser(traceConfig),
                    SettingUpdate::class.java,
                    RetryUpdate::class.java,
                    GslbUpdate::class.java
                )
            } else {
                cloudBuild.defaultConfigs(
                    DefaultConfigParser(),
                    RetryUpdate::class.java,
                    GslbUpdate::class.java
                )
            }
            cloudBuild.build(context)
        } else {
            null
        }
        // Hooks the controller into the center's headers. Requests then carry the local product
        // config version, and response headers can announce a newer one.
        if (cloudConfigCtrl != null) {
            center.addResponseHeaderInterceptors(
                CtrlHeaderChain(
                    cloudConfigCtrl,
                    center,
                    cloudProductId
                )
            )
            center.addRequestHeaderHandle(
                CtrlRequestHeader(cloudConfigCtrl)
            )
        }
        return cloudConfigCtrl
    }

    internal class CtrlHeaderChain(
        private val cloudCtrl: CloudConfigCtrl,
        center: HeyCenter,
        private val productId: String
    ) : IRspHeaderChain {

        /**
         * The header value is expected as "productId:version". For example, "p1:12" splits into
         * ["p1","12"], and if p1 is this product the controller is notified of version 12. A value
         * without a colon is ignored, and a non-numeric version falls back through default().
         */
        override fun handleRspHeader(url: String, headerGet: (key: String) -> String?) {
            val confVersion = headerGet("TAP-APP-CONF-VER") ?: return
            val split = confVersion.split(":")
            if (split.size < 2) return
            val pid = split.first().toString()
            val version = split[1].toIntOrNull().default()
            // Versions announced for other product ids are dropped, because several centers may
            // share responses.
            if (pid == productId) {
                cloudCtrl.notifyProductUpdated(version)
            }
        }
    }

    internal class CtrlRequestHeader(
        private val ctrl: CloudConfigCtrl) : IReqHeaderChain {

        override fun addRequestHeader(url: String): Map<String, String> {
            // Builds the value in the same "id:version" form that CtrlHeaderChain parses, from the
            // controller's current product id and version.
            val version = ctrl.productVersion()
            return mapOf(Pair("TAP-APP-CONF-VER", (version.first + ":" + version.second.toInt()).default()), Pair("GSLB-OKHTTP","okhttp/4.9.3.5"))
        }
    }

    class ControlConfigParser(
        private val ipv6Config: IPv6Config,
        private val traceConfig: AppTraceConfig
    ) : ConfigParser {
        /**
         * Returns the cloud config code and version for the given config service class.
         */
        override fun configInfo(service: Class<*>): Pair<String, Int> {
            // Each config service class maps to its cloud config code, always with version -1. The
            // IPv6 and trace codes come from their configs, and retry and GSLB use fixed codes.
            // Any other class gets an empty code.
            return when (service) {
                HostService::class.java -> {
                    return Pair(ipv6Config.ipv6ConfigCode, -1)
                }
                SettingUpdate::class.java -> {
                    return Pair(traceConfig.traceConfigCode, -1)
                }
                RetryUpdate::class.java -> {
                    return Pair("RetryUrl", -1)
                }
                GslbUpdate::class.java -> {
                    return Pair("GSLB", -1)
                }
                else -> Pair("", -1)
            }
        }
    }
}
