package com.oplus.gallery.olivesdk.view

/**
 * What a live photo view shows: its cover, its video, or one fading into the other.
 */
enum class OliveState {
    COVER,
    COVER_TO_VIDEO,
    VIDEO,
    VIDEO_TO_COVER
}
