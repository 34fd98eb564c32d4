/*
 * Decides whether presentation casting is on for this device from cloud parameters in the cast
 * module. Construction loads the allowed phone models, and the first call to
 * isPresentationCloudSwitchOn compares Build.MODEL with that list and caches the result.
 */
package com.oplus.gallery.business_lib.cast

import android.os.Build
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

class CastSwitcherManager {

    companion object {
        private const val TAG = "CastSwitchManager"
        private const val MODULE_CAST = "module_cast"
        private const val KEY_STRING_PHONE_MODEL_PRESENTATION = "string_phone_model_presentation"
        private const val KEY_BOOLEAN_PRESENTATION_SWITCH = "boolean_switcher_presentation"
        private const val MODEL_NUMBER_SEPARATOR = ","

        /**
         * Read once when the companion loads; false when the property is unset.
         */
        val DEBUG_SUPPORT_PRESENTATION: Boolean =
            GallerySystemProperties.getBoolean("debug.gallery.cast.support.presentation", false)
    }

    private val phoneModels = mutableListOf<String>()

    /**
     * Evaluated on first access, after init has filled phoneModels, then cached for the lifetime
     * of this instance.
     */
    private val presentationSwitchOn: Boolean by lazy {
        val model = Build.MODEL
        val switchOn = phoneModels.contains(model)
        GLog.d(TAG, "isPresentationCloudSwitchOn:$switchOn MODEL=$model")
        switchOn
    }

    init {
        phoneModels.clear()
        phoneModels.addAll(getPresentationCloudPhoneModelList())
    }

    fun isPresentationCloudSwitchOn(): Boolean {
        return presentationSwitchOn
    }

    /**
     * Yields an empty list unless the cloud switch is exactly true; a missing or non-Boolean value
     * counts as off.
     */
    private fun getPresentationCloudPhoneModelList(): List<String> {
        val isPresentationOpen =
            CloudParamConfig.getDefaultGroupValue(MODULE_CAST, KEY_BOOLEAN_PRESENTATION_SWITCH) as? Boolean
        if (isPresentationOpen == true) {
            val presentationPhoneModels =
                CloudParamConfig.getDefaultGroupValue(
                    MODULE_CAST,
                    KEY_STRING_PHONE_MODEL_PRESENTATION
                ) as? String
            return if (presentationPhoneModels.isNullOrEmpty()) {
                GLog.d(
                    TAG,
                    "getPresentationCloudPhoneModelList presentationPhoneModels isNullOrEmpty"
                )
                emptyList<String>()
            } else {
                // No trimming is applied, so "A,B" gives ["A", "B"] and each entry must equal
                // Build.MODEL exactly.
                presentationPhoneModels.split(MODEL_NUMBER_SEPARATOR)
            }

        } else {
            GLog.d(TAG, "getPresentationCloudPhoneModelList isPresentationOpen=$isPresentationOpen")
            return emptyList<String>()
        }
    }

}
