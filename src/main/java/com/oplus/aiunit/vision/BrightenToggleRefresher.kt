/*
 * Callback that, each time it runs, refreshes the brightness toggle's enabled state and then the
 * HDR compare view's visibility.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

class BrightenToggleRefresher(private val viewModel: PhotoBrightenViewModel) : () -> Unit {
    override fun invoke(): Unit {
        viewModel.updateBrightnessToggleEnableState()
        viewModel.updateHdrImageCompareViewVisibility()
    }
}
