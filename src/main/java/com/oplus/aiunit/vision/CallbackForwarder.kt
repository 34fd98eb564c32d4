/*
 * Routes two unrelated callbacks into one function: the no-media scan result map and the cloud
 * upgrade error flag.
 */
package com.oplus.aiunit.vision

import com.heytap.cloudkit.libpay.upgrade.ICloudUpgradeResultCallback
import com.oplus.gallery.framework.abilities.mediadbsync.sync.NomediaScanner

class CallbackForwarder(
    val callback: (Any?) -> Unit
) : NomediaScanner.NoMediaTaskListener, ICloudUpgradeResultCallback {
    /**
     * The map may be null and is passed on unchanged.
     */
    override fun onNoMediaTaskEnd(map: java.util.HashMap<String, com.oplus.gallery.standard_lib.file.File>?) {
        callback(map)
    }

    override fun onResult(error: Boolean) {
        callback(error)
    }
}
