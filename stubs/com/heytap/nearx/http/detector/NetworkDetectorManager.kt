// Stand-in for the network SDK's network prober: it is created per product with its cloud config
// controller; probing servers can't be had, so it holds its setup and probes nothing.
package com.heytap.nearx.http.detector

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class NetworkDetectorManager(val context: Context?, val productId: String, val cloudConfigCtrl: CloudConfigCtrl)
