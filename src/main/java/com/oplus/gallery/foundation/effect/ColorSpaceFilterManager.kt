/*
 * Picks a conversion filter for a source and target ColorSpace, covering the six ordered pairs
 * among DCI-P3, sRGB and Display P3.
 */
package com.oplus.gallery.foundation.effect

import android.graphics.ColorSpace
import com.oplus.gallery.foundation.opengl.filter.IFilter
import com.oplus.gallery.foundation.util.debug.GLog

object ColorSpaceFilterManager {
    /**
     * Each call builds a new filter object. Any other pair falls through to an error log and an
     * EmptyFilter, including a source equal to its target. That filter's draw methods return -1.
     */
    fun getFilter(source: ColorSpace, target: ColorSpace): IFilter {
        when {
            // The inner when blocks have no else branch, so a known source with an unsupported
            // target also falls through to the EmptyFilter.
            source == ColorSpace.get(ColorSpace.Named.DCI_P3) -> {
                when {
                    target == ColorSpace.get(ColorSpace.Named.SRGB) -> {
                        return DCIP3ToSrgbFilter()
                    }
                    target == ColorSpace.get(ColorSpace.Named.DISPLAY_P3) -> {
                        return DCIP3ToDisplayP3Filter()
                    }
                }
            }
            source == ColorSpace.get(ColorSpace.Named.SRGB) -> {
                when {
                    target == ColorSpace.get(ColorSpace.Named.DISPLAY_P3) -> {
                        return SrgbToDisPlayP3Filter()
                    }
                    target == ColorSpace.get(ColorSpace.Named.DCI_P3) -> {
                        return SrgbToDCIP3Filter()
                    }
                }
            }
            source == ColorSpace.get(ColorSpace.Named.DISPLAY_P3) -> {
                when {
                    target == ColorSpace.get(ColorSpace.Named.DCI_P3) -> {
                        return DisPlayP3ToDCIP3Filter()
                    }
                    target == ColorSpace.get(ColorSpace.Named.SRGB) -> {
                        return DisPlayP3ToSrgbFilter()
                    }
                }
            }
        }
        GLog.e(ColorSpaceFilter.TAG, " getFilter EmptyFilter")
        return EmptyFilter()
    }
}
