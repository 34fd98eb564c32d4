/*
 * A lambda that supplies the log line for ignoring pager-driven layout while the thumb line
 * scrolls.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val thumbLineScrollingLog: () -> String = {
    "[layoutByPhotoPager] ignore, thumbLine is scrolling"
}
