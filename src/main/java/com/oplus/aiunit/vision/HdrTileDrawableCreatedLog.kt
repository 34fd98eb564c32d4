/*
 * Builds, on demand, a log line for a newly created HDR tile drawable, using the drawable's own
 * string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.drawable.hdrimage.HdrTileDrawable

internal class HdrTileDrawableCreatedLog(private val drawable: HdrTileDrawable) : () -> String {
    override fun invoke(): String {
        return StringBuilder(
            "[createHdrTileDrawable] hdrImageDrawable(new)="
        ).append(drawable).toString()
    }
}
