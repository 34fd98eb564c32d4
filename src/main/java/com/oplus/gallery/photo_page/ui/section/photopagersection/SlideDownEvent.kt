/*
 * Closed set of slide-down gesture events: begin and end markers, plus an in-progress event that
 * carries its start and end MotionEvents.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.view.MotionEvent

sealed class SlideDownEvent {
    object SlideDownBegin : SlideDownEvent()

    object SlideDownEnd : SlideDownEvent()

    data class SlidingDown(val eventStart: MotionEvent, val eventEnd: MotionEvent) : SlideDownEvent()
}
