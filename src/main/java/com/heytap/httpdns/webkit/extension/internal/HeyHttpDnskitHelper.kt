/*
 * Builds a HeyCenter set up for HTTP DNS from a ConfigNearX, and returns null when no config is
 * given. It registers global services (URL parsing, an optional request handler, APK info) and
 * per-instance components (device info, optional statistics, the DNS core). It creates storage
 * keyed by product ID and initialises the DNS core. Last, it sets a default user agent and a
 * request header handler. The statistics helper and the DNS core share the same SharedPreferences.
 */
package com.heytap.httpdns.webkit.extension.internal

import android.content.Context
import com.heytap.common.Logger
import com.heytap.common.clientid.OpenIdHelper
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.default__4
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.Locale

object HeyHttpDnskitHelper {
    fun build(
        context: Context,
        config: ConfigNearX?
    ): HeyCenter? {
        if (config == null) {
            return null
        } else {
            val logger =
                Logger(
                    level = config.logLevel.toLogLevel(),
                ).apply { if (config.logHook != null) logHook = config.logHook.toLogHook() }
            val heyCenter = HeyCenter(context, logger)

            // addService is called on the HeyCenter class, not on the instance, while regComponent
            // registers on this instance; ResponseHandlerImpl later looks up IDevice and HttpDns
            // through getComponent.
            HeyCenter.addService(IUrlParse::class.java, HttpUrlParse())

            if (config.requestHandler != null) {
                HeyCenter.addService(IRequestHandler::class.java, config.requestHandler.toIRequestHandler())
            }

            HeyCenter.addService(IApkInfo::class.java, ApkInfo(context, logger))
            heyCenter.regComponent(IDevice::class.java, DeviceInfo(context, logger, config.heyTapId))


            // With productId "abc" the storage key becomes "_abc"; a null or blank productId gives
            // an empty key.
            val productKey = if (!config.productId.isNullOrBlank()) {
                "_" + config.productId
            } else {
                ""
            }

            // packageName takes the raw productId, not the context's package name, or an empty
            // string when the productId is blank.
            val packageName = if (!config.productId.isNullOrBlank()) {
                config.productId
            } else {
                ""
            }
            val processProperties = ProcessProperties(context, logger, packageName)
            val sp = context.getSharedPreferences(processProperties.prefName, Context.MODE_PRIVATE)

            val httpDnsDao = HttpDnsDao.getDataBase(context, logger, processProperties.processFlag, productKey)

            // Statistics are registered only when statConfig exists and its enable flag is true.
            if (config.statConfig?.enable == true) {
                heyCenter.regComponent(
                    HttpStatHelper::class.java,
                    HttpStatHelper(
                        heyCenter, HttpStatConfig(
                            config.statConfig.enable,
                            null,
                            config.statConfig.sampleRatio
                        ), sp
                    )
                )
            }


            val httpDns = HttpDnsCore(
                heyCenter,
                EnvironmentVariant(config.apiEnv.toEnv(), config.region.uppercase(Locale.getDefault())),
                HttpDnsConfig(
                    enableHTTPDNS = true,
                    region = config.region,
                    appVersion = HeyCenter.getService(IApkInfo::class.java)?.appVersion().default__4(),
                    enableLocalCache = true,
                    isSyncUpdateDnsList = config.isSyncUpdateDnsList
                ),
                AllnetDnsConfig(false, ""),
                httpDnsDao,
                sp,
                null,
                null
            )


            OpenIdHelper.init(context, logger)

            // The core is initialised before it is registered, so getComponent(HttpDns) only finds
            // an initialised instance.
            httpDns.init()

            heyCenter.regComponent(HttpDns::class.java, httpDns)

            setDefaultUserAgent(heyCenter, Version.userAgent())

            heyCenter.addRequestHeaderHandle(RequestHeaderHandle())

            return heyCenter
        }
    }

}
