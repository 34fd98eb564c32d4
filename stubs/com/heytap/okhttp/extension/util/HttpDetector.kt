// Stand-in for the network SDK's network prober factory.
package com.heytap.okhttp.extension.util

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.http.detector.NetworkDetectorManager

object HttpDetector {
    @JvmStatic
    fun create(context: Context?, productId: String, cloudConfigCtrl: CloudConfigCtrl): NetworkDetectorManager =
        NetworkDetectorManager(context, productId, cloudConfigCtrl)
}
