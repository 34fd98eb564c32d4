/*
 * Reads the blur cloud switch. cloudSwitch caches the value from the first isCloudSwitchOn call,
 * while getBlurSwitchState queries the cloud parameters again each time.
 */
package com.oplus.gallery.business_lib.photoeditor

import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog

class BlurSwitchParser {
    // 是否开启主题虚化云开关
    val cloudSwitch: Lazy<Boolean> = lazy {
        // A null state means the value is missing or not a Boolean, and either case turns the
        // switch on.
        getBlurSwitchState() ?: true
    }

    fun isCloudSwitchOn(): Boolean {
            return cloudSwitch.value
        }



    fun getBlurSwitchState(): Boolean? {

        val result = CloudParamConfig.getDefaultGroupValue("module_blur",
                "boolean_switcher_blur")
        val state = result as? Boolean
        GLog.d(TAG, "[getBlurSwitchState] blurSwitchOpen form cloud is $state")
        return state

    }

    companion object {
        private const val TAG = "BlurSwitchParser"
    }
}
