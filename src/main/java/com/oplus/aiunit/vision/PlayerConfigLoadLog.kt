/*
 * Builds a log line for a finished online player config load.
 */
package com.oplus.aiunit.vision

import androidx.media3.session.SessionToken
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import kotlin.jvm.internal.Lambda

class PlayerConfigLoadLog(private val token: SessionToken, private val mediaItem: MediaItem, private val time: Long) : Lambda<String?>(0), Function0<String?> {
    /**
     * The cost is worked out when the line is built: a time of 1000 and a clock of 1250 gives
     * cost=250.
     */
    public override fun invoke(): String = "[loadOnlinePlayerConfigIfNeed] finish token=" + token + " id=" + mediaItem.getCloudGlobalId() + " cost=" + (System.currentTimeMillis() - time)
}
