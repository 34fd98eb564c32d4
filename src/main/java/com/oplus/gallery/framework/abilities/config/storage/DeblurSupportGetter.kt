/*
 * Decides deblur support along one of two paths, chosen by the is_realme_brand config flag. When
 * the flag is set, it asks storage.isFeatureSupported with keySupportRmDeblur. Otherwise it runs a
 * FeatureGetter gated on the AI-assistant flag and logs that result.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GLog

internal class DeblurSupportGetter(
    private val storage: OtherSystemStorage,
) : () -> Boolean {
    private companion object {
        fun isAiAssistantSupported(storage: OtherSystemStorage): Boolean {
            return storage.isAiAssistantSupport
        }
    }

    override fun invoke(): Boolean {
        // getBooleanConfig returns a nullable value, and only an explicit true selects this
        // branch; a missing or false flag falls through to FeatureGetter.
        return if (storage.configAbility.getBooleanConfig("is_realme_brand") == true) { // realme
            storage.isFeatureSupported(storage.context, storage.keySupportRmDeblur, storage.keySupportRmDeblur)
        } else {
            FeatureGetter(
                storage.context,
                storage.configAbility,
                { isAiAssistantSupported(storage) },
            ).get().also {
                // Only the FeatureGetter path is logged, and also hands the value back unchanged
                // after logging.
                GLog.i("OtherSystemStorage") { deblurSupportMessage(it) }
            }
        }
    }
}
