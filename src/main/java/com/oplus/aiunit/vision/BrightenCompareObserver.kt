package com.oplus.aiunit.vision

import androidx.lifecycle.Observer

import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

/**
 * A lifecycle observer that reschedules the screen adaptation of the brighten compare component
 * whenever the observed state changes.
 */
internal class BrightenCompareObserver(
    private val brightenCompareComponent: BrightenCompareComponent,
    private val type: Int,
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        // Both branches call scheduleAdaptScreen, so neither type nor the observed value changes
        // the outcome.
        when (type) {
            0 -> brightenCompareComponent.compareView?.let { brightenCompareComponent.adaptScreen(it) }
            else -> brightenCompareComponent.compareView?.let { brightenCompareComponent.adaptScreen(it) }
        }
    }
}
