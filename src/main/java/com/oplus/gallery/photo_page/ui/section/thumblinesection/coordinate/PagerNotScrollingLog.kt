/*
 * A lambda that supplies the log line for ignoring layout while the photo pager is idle.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val pagerNotScrollingLog: () -> String = {
    "[layoutByPhotoPager] ignore, photo pager not scrolling"
}
