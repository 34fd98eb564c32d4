/*
 * Adapts a view touch callback to the filter panel, passing the fixed data config along with each
 * view and event.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import android.view.View
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelDataConfig
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView

/**
 * Touch listener for personal filter panel.
 *
 * Delegates touch events to [PersonalFilterPanelView.onInterceptTouch].
 */
class PersonalFilterTouchListener(
    private val panelView: PersonalFilterPanelView,
    private val dataConfig: PersonalFilterPanelDataConfig,
) : (View, MotionEvent) -> Boolean {

    /**
     * The Boolean comes straight from onInterceptTouch, so the panel alone decides the result.
     */
    override fun invoke(view: View, event: MotionEvent): Boolean =
        panelView.onInterceptTouch(dataConfig, view, event)
}
