/*
 * A lambda that supplies the log line for skipping the selection update after a cancelled
 * scroll-to-item animation.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val scrollToItemCanceledLog: () -> String = {
    "[animScrollToItem]:scrollToItemAnimator canceled ,skip requestUpdateSelection."
}
