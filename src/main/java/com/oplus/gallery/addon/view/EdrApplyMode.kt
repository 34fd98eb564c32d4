package com.oplus.gallery.addon.view

/**
 * When an EDR (HDR brightness) setting reaches the display: not at all, at once, or with the
 * view's next draw.
 */
enum class EdrApplyMode {
    NONE,
    IMMEDIATELY,
    ON_DRAW
}
