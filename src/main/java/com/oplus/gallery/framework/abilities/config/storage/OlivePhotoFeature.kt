/*
 * Decides Olive photo from a debug property that can force the answer; otherwise it uses
 * FeatureGetter with an Android system feature key and an Android 14 check.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * Resolves whether Olive photo should be enabled.
 */
internal class OlivePhotoFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    companion object {
        /**
         * Olive photo requires Android 14 (U) or later.
         */
        fun isAtLeastAndroid14(): Boolean = OSVersionUtils.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    }

    /**
     * -1 forces off and 1 forces on without consulting FeatureGetter; any other value, e.g. 0,
     * falls to the else branch.
     */
    override fun invoke(): Boolean = when (GProperty.DEBUG_OLIVE_PHOTO) {
        -1 -> false

        1 -> true

        else -> FeatureGetter(
            context = storage.context,
            configAbility = storage.configAbility,
            osGetter = AndroidFeatureGetter(
                storage.context,
                "oplus.software.gallery.olive"
            ),
            basicCondition = { isAtLeastAndroid14() },
        ).get()
    }
}
