// Stand-in for the network SDK's per-product GSLB config holder: it keeps the product's cloud
// config controller and center once they are set (GSLB rows are not read by any caller here).
package com.heytap.okhttp.extension.gslbconfig

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

class GslbLogic internal constructor(val productId: String) {
    @Volatile
    var cloudConfigCtrl: CloudConfigCtrl? = null
        private set

    @Volatile
    var heyCenter: HeyCenter? = null
        private set

    fun setCloudConfigCtrl(cloudConfigCtrl: CloudConfigCtrl, heyCenter: HeyCenter) {
        this.cloudConfigCtrl = cloudConfigCtrl
        this.heyCenter = heyCenter
    }
}

object GslbLogicCache {
    private val logics = ConcurrentHashMap<String, GslbLogic>()

    @JvmStatic
    fun get(productId: String): GslbLogic = logics.getOrPut(productId) { GslbLogic(productId) }
}
