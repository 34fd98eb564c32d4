/*
 * Runnable that sets the container section's page background to a black color drawable when it
 * runs.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

class TryToHideIntegrationUITransitionRunnable(
    private val view: View,
    private val section: PhotoContainerSection
) : Runnable {

    override fun run() {
        section.setPageBackgroundDrawable(ColorDrawable(Color.BLACK), false)
    }
}
