package com.oplus.aiunit.vision

object NoNewRealAlbumLog : () -> String? {
    /**
     * Constant text; one shared instance serves every log call.
     */
    override fun invoke() = "updateNewRealAlbumPosition: no new real album"
}
