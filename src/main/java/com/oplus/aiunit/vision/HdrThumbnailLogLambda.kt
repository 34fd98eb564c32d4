/*
 * Builds, when invoked, a log line showing a newly created HDR thumbnail drawable in its string
 * form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.drawable.hdrimage.HdrThumbnailDrawable

class HdrThumbnailLogLambda(private val drawable: HdrThumbnailDrawable) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[createHdrThumbnailDrawable] HdrThumbnailDrawable(new)=").append(drawable).toString()
    }
}
