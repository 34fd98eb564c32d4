/*
 * Decides support for the olive cover frame enhancer. A debug property can force the answer either
 * way. Otherwise FeatureGetter runs with a series condition, which requires at least Android 14
 * and a product series accepted by SeriesUtils.checkSeries.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.brandconfig.SeriesUtils
import com.oplus.gallery.foundation.util.debug.GProperty

internal class OliveCoverEnhancerSupportGetter(
    private val storage: OtherSystemStorage,
) : () -> Boolean {
    companion object {
        internal fun isSeriesSupported(storage: OtherSystemStorage): Boolean {
            // The version test comes first and short-circuits, so on older systems the
            // product_series config is never read.
            return OSVersionUtils.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) &&
                SeriesUtils.checkSeries(
                    storage.configAbility.getStringConfig("product_series").toString(),
                    1, 6,
                    2, 14,
                )
        }
    }

    override fun invoke(): Boolean {
        // A value of -1 forces false and 1 forces true; any other value, such as 0, defers to
        // FeatureGetter.
        return when (GProperty.DEBUG_OLIVE_PHOTO_COVER_FRAME_ENHANCER) {
            -1 -> false
            1 -> true
            else -> {
                FeatureGetter(
                    storage.context,
                    storage.configAbility,
                    { isSeriesSupported(storage) },
                ).get()
            }
        }
    }
}
