package com.oplus.gallery.photopager.strategy.windowstrategy

/**
 * What the window state machine does when a window transit fails: wait for the next event, retry
 * the transit, or ignore it.
 */
enum class FailureAction {
    WAIT,
    RETRY,
    IGNORE
}
