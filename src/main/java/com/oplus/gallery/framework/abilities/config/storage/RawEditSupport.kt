/*
 * Decides RAW edit support through a FeatureGetter given a storage check and an app feature getter
 * passed by name as osGetter. The companion gates on OS version and a debug property.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.CompositeCallbackDispatcher
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

class RawEditSupport(
    private val storage: OtherSystemStorage
) : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureGetter(
            storage.context, storage.configAbility, CompositeCallbackDispatcher.STORAGE_CHECK_30,
            osGetter = AppFeatureGetter(storage.context, "os.graphic.gallery.photoeditor.raw")
        ).get()
    }

    companion object {

        fun isRawEditSupported(): Boolean {
            // Both must hold: the OS version is at least 30 and DEBUG_RAW_EDIT is set.
            return OSVersionUtils.isAtLeast(30) && GProperty.DEBUG_RAW_EDIT
        }
    }
}
