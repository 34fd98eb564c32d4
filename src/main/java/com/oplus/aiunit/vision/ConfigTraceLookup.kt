/*
 * Resolves a config id to its ConfigTrace by asking the DataSourceManager, packaged as a (String)
 * -> ConfigTrace function object for callers that expect a lambda.
 */
package com.oplus.aiunit.vision

import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.datasource.DataSourceManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 按 configId 查找 [ConfigTrace]
 */
class ConfigTraceLookup(
    private val manager: DataSourceManager,
    private val successConfigs: CopyOnWriteArrayList<ConfigTrace>,
) : (String) -> ConfigTrace {
    override fun invoke(configId: String): ConfigTrace {
        return manager.trace(configId)
    }
}
