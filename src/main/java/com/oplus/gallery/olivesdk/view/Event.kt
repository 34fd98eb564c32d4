package com.oplus.gallery.olivesdk.view

/**
 * What moves an [OliveStateMachine] on: the cover or the video starts or ends disappearing, or
 * disappears at once.
 */
enum class Event {
    COVER_DISAPPEAR_START,
    COVER_DISAPPEAR_END,
    COVER_DISAPPEAR_DIRECT,
    VIDEO_DISAPPEAR_START,
    VIDEO_DISAPPEAR_END,
    VIDEO_DISAPPEAR_DIRECT
}
