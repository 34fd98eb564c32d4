/*
 * Decides whether GIF synthesis is switched on from cloud parameters, preferring a boolean main
 * switch and falling back to a per-model block list. The main switch is read lazily once and
 * shared. When it is unset, the constructor loads the unsupported model list. The final answer is
 * computed on first query and then cached.
 */
package com.oplus.gallery.business_lib.gifsynthesis

import android.os.Build
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * GIF 合成 开关检查
 *
 */
class GifSynthesisSwitcherManager {

    /**
     * Holds null when the main switch is unconfigured or not a Boolean, which makes the model list
     * decide.
     */
    private val mainSwitchLazy = lazy(MainSwitchLoader)

    private object MainSwitchLoader : () -> Boolean? by {
        CloudParamConfig.getDefaultGroupValue(
            "module_gif_synthesis", "boolean_main_switcher_gif_synthesis"
        ) as? Boolean
    }

    private val unsupportedPhoneModels = mutableListOf<String>()
    private inner class CloudSwitchComputer : () -> Boolean {
        override fun invoke(): Boolean {
            // A set main switch wins outright; otherwise, with the list ["A","B"], MODEL "B" gives
            // false and MODEL "C" gives true.
            val mainSwitchOn = mainSwitchLazy.value ?: !unsupportedPhoneModels.contains(Build.MODEL)
            GLog.d(
                TAG, "isGifSynthesisCloudSwitchOn:$mainSwitchOn MODEL=${Build.MODEL}" +
                    " mainSwitchOn=${mainSwitchLazy.value}"
            )
            return mainSwitchOn
        }
    }

    private val cloudSwitchLazy = lazy(CloudSwitchComputer())

    companion object {

        private const val TAG = "GifSynthesisSwitcherManager"

    }

    init {
        //总开关未配置云参数 读取分机型开关
        if (mainSwitchLazy.value == null) {
            unsupportedPhoneModels.clear()
            val gifSynthesisPhoneModels = CloudParamConfig.getDefaultGroupValue(
                "module_gif_synthesis", "string_phone_model_unsupported_gif_synthesis"
            ) as? String
            val phoneModelList =
                if (gifSynthesisPhoneModels.isNullOrEmpty()) {
                    GLog.d(TAG, "getCloudUnsupportedPhoneModelList gifSynthesisPhoneModels isNullOrEmpty")
                    emptyList()
                } else {
                    // Entries are kept exactly as split, so "A, B" yields "A" and " B", and models
                    // are matched against them as is.
                    gifSynthesisPhoneModels.split(",")
                }
            unsupportedPhoneModels.addAll(phoneModelList)
        }
    }

    fun isGifSynthesisCloudSwitchOn(): Boolean {
        // Cached after the first call, so later cloud parameter changes are not seen by this
        // instance.
        return cloudSwitchLazy.value
    }
}
