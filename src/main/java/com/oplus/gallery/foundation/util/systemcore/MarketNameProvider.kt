/*
 * Reads the market name system property and passes Build.MODEL as the default.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.os.Build

object MarketNameProvider : () -> String {

    override fun invoke(): String = GallerySystemProperties.get(FeatureUtils.KEY_RO_OPLUS_MARKET_NAME, Build.MODEL)
}
