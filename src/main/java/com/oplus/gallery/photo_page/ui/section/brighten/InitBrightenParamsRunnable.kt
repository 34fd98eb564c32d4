/*
 * Runs the section's brighten-parameter initialization at whatever point this runnable is
 * executed.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.view.View

private class InitBrightenParamsRunnable(
    private val view: View,
    private val section: PhotoBrightenSection,
) : Runnable {

    override fun run() {
        section.initBrightenParamsIfValid()
    }
}
