/*
 * Account SDK init provider subclass that only logs its creation and returns the base class's
 * onCreate result unchanged.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.account

import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider
import com.oplus.gallery.foundation.util.debug.GLog

class CloudAccountInitProvider : UCAccountSDKInitProvider() {

    override fun onCreate(): Boolean {
        GLog.d(TAG, "onCreate")
        return super.onCreate()
    }

    companion object {
        private const val TAG = "CloudAccountInitProvider"
    }
}
