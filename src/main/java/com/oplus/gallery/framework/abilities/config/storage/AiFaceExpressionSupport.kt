/*
 * Resolves face expression support, letting a debug property force the answer off or on before
 * falling back to a FeatureGetter check. The companion combines an OS version gate with a device
 * config flag and logs both along with timing.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.RecommendCacheUpdateTask
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

class AiFaceExpressionSupport(
    private val storage: OtherSystemStorage
) : () -> Boolean {
    override fun invoke(): Boolean {
        // DEBUG_GROUP_PHOTO_EXPRESSION acts as a tri-state override: -1 forces false, 1 forces
        // true, and any other value defers to the config lookup.
        return when (GProperty.DEBUG_GROUP_PHOTO_EXPRESSION) {
            -1 -> {
                GLog.d("OtherSystemStorage", null, ForceCloseGroupPhotoMessage)
                false
            }

            1 -> {
                GLog.d("OtherSystemStorage", null, ForceOpenGroupPhotoMessage)
                true
            }

            else -> {
                // The start time is taken before the getter is built and is passed with the
                // storage into RecommendCacheUpdateTask.
                val startTime = System.currentTimeMillis()
                FeatureGetter(
                    storage.context,
                    storage.configAbility,
                    RecommendCacheUpdateTask(storage, startTime),
                ).get()
            }
        }
    }

    companion object {
        /**
         * Supported only when both the OS version and the device config allow it.
         */
        fun isFaceExpressionSupported(storage: OtherSystemStorage, startTime: Long): Boolean {
            val isOSSupport = OSVersionUtils.isAtLeast(33)
            // A null config value counts as unsupported, the same as an explicit false.
            val isDeviceSupport =
                storage.configAbility.getBooleanConfig(
                    "feature_is_device_support_ai_expression_opt",
                    false
                ) ?: false
            // Both flags are logged through formatTimedText with the caller's startTime and an ms
            // suffix, before they are combined.
            GLog.d(
                "OtherSystemStorage",
                LogFormatUtils.formatTimedText(
                    startTime,
                    CommonMathUtils.buildMixedStringBuilder(
                        "<isAiSupportFaceExpression> isOSSupport:", isOSSupport,
                        ", isDeviceSupport=", isDeviceSupport, ",cost time:"
                    ),
                    "ms"
                )
            )
            return isOSSupport && isDeviceSupport
        }

    }
}
