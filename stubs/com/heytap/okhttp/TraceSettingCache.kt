// Stand-in for the network SDK's per-product trace settings: the sample ratio (in ten-thousandths)
// and upload address, taken from the cloud config's SettingUpdate rows once a controller is set.
package com.heytap.okhttp

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.okhttp.trace.SettingUpdate
import java.util.concurrent.ConcurrentHashMap

class TraceSettingStore internal constructor(val productId: String, private val logger: Logger) {
    @Volatile
    var sampleRatio: Int = 0
        private set

    @Volatile
    var uploadUrl: String = ""
        private set

    @Volatile
    private var subscribed = false

    @Synchronized
    fun setCloudControl(cloudConfigCtrl: CloudConfigCtrl) {
        if (subscribed) return
        subscribed = true
        cloudConfigCtrl.create(SettingUpdate::class.java).getSettings().subscribe { rows ->
            rows.firstOrNull()?.let {
                sampleRatio = it.sampleRatio
                uploadUrl = it.uploadUrl
                logger.d("TraceSetting", "trace settings of $productId: ratio $sampleRatio")
            }
        }
    }
}

object TraceSettingCache {
    private val stores = ConcurrentHashMap<String, TraceSettingStore>()

    @JvmStatic
    fun get(productId: String, logger: Logger): TraceSettingStore =
        stores.getOrPut(productId) { TraceSettingStore(productId, logger) }
}
