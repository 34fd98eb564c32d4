package com.oplus.gallery.business_lib.cloudsync

import com.oplus.gallery.business_lib.api.ApiDmManager

/**
 * Entry of the pages to the cloud sync switches: listeners registered here hear of every switch
 * change (album sync, mobile data, shared album, slimming) of the current cloud channel.
 */
object CloudSyncManager {

    @JvmStatic
    fun addCloudSwitchListener(listener: OnCloudSwitchListener) {
        ApiDmManager.getCloudSyncDM().registerSwitchListener(listener)
    }

    @JvmStatic
    fun removeCloudSwitchListener(listener: OnCloudSwitchListener?) {
        ApiDmManager.getCloudSyncDM().unregisterSwitchListener(listener)
    }
}
