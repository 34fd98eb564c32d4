package com.oplus.gallery.business.drawable.olive

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * A data class representing the content of an OLive image.
 *
 * @property coverTimeInUs The time in microseconds at which the cover frame is displayed.
 * @property videoOffset The offset of the video.
 * @property videoLength The length of the video.
 * @property videoStartUs The start time of the video in microseconds.
 * @property videoEndUs The end time of the video in microseconds.
 * @property videoDisplayRectF The display rectangle of the video.
 * @property imageDisplayRectF The display rectangle of the image.
 * @property oliveVideoBackground The background of the OLive video.
 * @property shouldReleaseVideoBackground A boolean indicating whether the video background should be released.
 */
data class OLiveImageContent(
    override val coverTimeInUs: Long,
    override val videoOffset: Long,
    override val videoLength: Long,
    override val videoStartUs: Long,
    override val videoEndUs: Long,
    override val videoDisplayRectF: RectF?,
    override val imageDisplayRectF: RectF?,
    override var oliveVideoBackground: Bitmap? = null,
    override val shouldReleaseVideoBackground: Boolean = false
) : IOLiveImageContent
