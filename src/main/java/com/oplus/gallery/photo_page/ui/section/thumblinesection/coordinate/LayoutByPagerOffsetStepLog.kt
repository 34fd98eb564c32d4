/*
 * A lambda that supplies the log line for the pager-offset layout step.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val layoutByPagerOffsetLog: () -> String = { "[layoutByPhotoPager] layoutByPhotoPagerOffset" }
