/*
 * Binds a fixed LaunchParams to a touch callback: each MotionEvent is passed with those params to
 * the section's dealClickEvent, and its boolean result is returned.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class LaunchParamsClickHandler(
    private val section: PhotoLnSSection,
    private val launchParams: LaunchParams
) : (MotionEvent) -> Boolean {

    override fun invoke(event: MotionEvent): Boolean {
        return section.dealClickEvent(event, launchParams)
    }
}
