/*
 * Reports whether cloud sync is on the Google channel; any answer other than true, null included,
 * gives false.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.api.ApiDmManager

internal object CloudGoogleChannelCheck : () -> Boolean {

    override fun invoke(): Boolean {
        return ApiDmManager.getCloudSyncDM().isGoogleChannel() == true
    }
}
