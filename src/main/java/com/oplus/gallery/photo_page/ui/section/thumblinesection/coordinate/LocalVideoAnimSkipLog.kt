/*
 * A lambda that supplies the log line for skipping the animation for non-local-video items.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val localVideoAnimSkipLog: () -> String = {
    "[animItemPresentingDetailIfNeeded] unnecessary animate because item isn't local video"
}
