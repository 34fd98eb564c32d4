/*
 * Reads two cloud-config values, the space threshold and the hint interval, once at construction
 * and exposes them as whole numbers. Each key is looked up in the same group and module, kept only
 * when it is a non-empty String, and parsed with toFloatOrNull, so a missing, empty, non-string or
 * unparseable value leaves its field null.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.cloudspace

import android.text.TextUtils
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig

class CloudSpaceParamManager {
    private var spaceThreshold: Float? = null
    private var hintInterval: Float? = null

    fun getSpaceThreshold(): Int? {
        // Converts with toInt, which truncates toward zero, so "7.9" gives 7.
        return spaceThreshold?.toInt()
    }

    fun getHintInterval(): Int? {
        return hintInterval?.toInt()
    }

    companion object {
        private const val CLOUD_GROUP_NAME: String = "cloud_space_hint"
        private const val CLOUD_SPACE_THRESHOLD_KEY = "space_threshold"
        private const val CLOUD_HINT_INTERVAL_KEY = "hint_interval"
        private const val MODULE_CLOUD_SERVICE = "cloud_service"
    }

    init {
        CloudParamConfig.getDefaultGroupValue(CLOUD_GROUP_NAME, CLOUD_SPACE_THRESHOLD_KEY, "", MODULE_CLOUD_SERVICE)?.takeIf {
            it is String && !TextUtils.isEmpty(it)
        }?.let {
            if (it is String) spaceThreshold = it.toFloatOrNull()
        }
        CloudParamConfig.getDefaultGroupValue(CLOUD_GROUP_NAME, CLOUD_HINT_INTERVAL_KEY, "", MODULE_CLOUD_SERVICE)?.takeIf {
            it is String && !TextUtils.isEmpty(it)
        }?.let {
            if (it is String) hintInterval = it.toFloatOrNull()
        }

    }
}
