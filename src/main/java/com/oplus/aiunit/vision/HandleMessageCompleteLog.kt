/*
 * Supplies a completion log line with the channel's progress, read at invoke time rather than
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.abilities.transform.channel.heif.HeifTransformChannel

class HandleMessageCompleteLog(private val channel: HeifTransformChannel): () -> String? {
    override fun invoke() = "handleMessage. MSG_COMPLETE ${channel.progress}"
}
