/*
 * Decides whether senior picked is supported by running a FeatureGetter. It passes the companion's
 * device check and an OS app feature for the photo list senior picked key.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

internal class SeniorPickedSupport(private val storage: OtherSystemStorage) : () -> Boolean {
    internal companion object {
        /**
         * Requires Android R or later, plus either OS version 27 or later or at least 6 GB of RAM.
         * For example, a 4 GB device passes only on OS 27 or later.
         */
        fun isSeniorPickedSupported(): Boolean {
            return ApiLevelUtil.isAtLeastAndroidR() &&
                    (OSVersionUtils.isAtLeast(27) || !LowMemUtils.isRamLessThan6G())
        }
    }

    override fun invoke(): Boolean {
        return FeatureGetter(
                storage.context, storage.configAbility,
                { isSeniorPickedSupported() },
                osGetter = AppFeatureGetter(storage.context, "os.graphic.gallery.photolistview.senior_picked")
        ).get()
    }
}
