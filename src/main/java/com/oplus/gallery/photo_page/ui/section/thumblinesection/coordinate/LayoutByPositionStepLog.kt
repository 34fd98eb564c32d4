/*
 * A lambda that supplies the log line for the position-based layout step.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

internal val layoutByPositionLog: () -> String = { "[layoutByPhotoPager] layoutByPosition" }
