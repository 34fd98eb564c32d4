/*
 * Builds a ConfigsUpdateLogic from the cloud config components that the data source manager holds,
 * and fills in defaults where a component is not registered. The HTTP client and the retry policy
 * fall back to built-in defaults. The area host has no fallback, so the factory returns null when
 * it is missing. The same HTTP client instance is passed to both the update logic and its
 * check-update request.
 */
package com.oplus.aiunit.vision

import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.datasource.CheckUpdateRequest
import com.heytap.nearx.cloudconfig.datasource.ConfigsUpdateLogic
import com.heytap.nearx.cloudconfig.datasource.DataSourceManager
import com.heytap.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.cloudconfig.retry.IRetryPolicy
import com.heytap.nearx.net.ICloudHttpClient

internal class ConfigsUpdateLogicFactory(
    private val manager: DataSourceManager,
) : () -> ConfigsUpdateLogic? {
    override fun invoke(): ConfigsUpdateLogic? {
        val httpClient = manager.cloudConfigCtrl.getComponent(ICloudHttpClient::class.java)
            ?: ICloudHttpClient.DEFAULT  //use default implementation

        val areaHost = manager.cloudConfigCtrl.getComponent(AreaHost::class.java)

        val retryPolicy = manager.cloudConfigCtrl.getComponent(IRetryPolicy::class.java)
            ?: DefaultRetryPolicy()  //use default implementation
        // The area host is the only required component, and without it no update logic is built,
        // so callers must handle null.
        return if (areaHost != null) {
            ConfigsUpdateLogic(
                config = manager.dirConfig,
                cloudConfigCtrl = manager.cloudConfigCtrl,
                stateListener = manager.stateListener,
                httpClient = httpClient,
                areaHost = areaHost,
                retryPolicy = retryPolicy,
                checkUpdateRequest = CheckUpdateRequest(
                    cloudHttpClient = httpClient,
                    cloudConfigCtrl = manager.cloudConfigCtrl,
                    appId = manager.appId,
                    matchConditions = manager.matchConditions
                ),
                signatureKey = manager.signatureKey(),
                taskSchedulerProvider = manager
            )
        } else {
            null
        }
    }
}
