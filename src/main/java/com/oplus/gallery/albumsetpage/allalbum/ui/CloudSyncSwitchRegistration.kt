package com.oplus.gallery.albumsetpage.allalbum.ui

import com.oplus.gallery.business_lib.api.ApiDmManager

/**
 * Subscribes the fragment's cloudSwitchChangeListener to cloud sync switch changes.
 */
fun AlbumSetTabFragment.registerCloudSwitchListener() {
    ApiDmManager.getCloudSyncDM().registerSwitchListener(cloudSwitchChangeListener)
}
