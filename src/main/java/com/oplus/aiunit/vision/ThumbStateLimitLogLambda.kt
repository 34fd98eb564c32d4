/*
 * Builds on demand the log line that explains a thumbnail-state limit, using the lookup's two
 * device flags and the item data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoStrategyLookup
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

internal class ThumbStateLimitLogLambda(private val lookup: PhotoStrategyLookup
    ,
    private val itemViewData: PhotoItemViewData,
) : Function0<String> {
    /**
     * The flags are read at invoke time, not at construction, so the text shows their current
     * values.
     */
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[shouldLimitToThumbState] isSingleCodecDevice:")
        .append(lookup.isSingleCodecDevice
        )
        .append(" or isSingleSurfaceViewDevice:")
        .append(lookup.isSingleSurfaceViewDevice)
        .append(", itemViewData=")
        .append(itemViewData).toString()
}
