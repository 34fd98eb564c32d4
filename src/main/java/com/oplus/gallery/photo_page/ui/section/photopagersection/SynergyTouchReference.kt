/*
 * Touch callback object that forwards each (Int, MotionEvent) call to the section's
 * onSynergyTouch.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.view.MotionEvent

private data class SynergyTouchReference(
    private val receiver: PhotoPagerSection
): (Int, MotionEvent) -> Boolean by receiver::onSynergyTouch
