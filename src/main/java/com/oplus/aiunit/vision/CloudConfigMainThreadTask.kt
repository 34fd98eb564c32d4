/*
 * Runnable that writes a debug log tagged CloudConfigCtrl, then calls a() on the given controller
 * each time it runs.
 */
package com.oplus.aiunit.vision

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.util.LogUtils

class CloudConfigMainThreadTask(private val cloudConfigCtrl: CloudConfigCtrl) : Runnable {
    override fun run() {
        LogUtils.d("CloudConfigCtrl", " running Main Thread")
        cloudConfigCtrl.a()
    }

}
