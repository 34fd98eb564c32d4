/*
 * Returns true only when the cloud sync page data manager answers exactly true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.api.ApiDmManager

class IsShowCloudItemCheck {
    fun check(): Boolean {
        return ApiDmManager.getCloudSyncPageDM().isShowCloudItem() == true
    }
}
