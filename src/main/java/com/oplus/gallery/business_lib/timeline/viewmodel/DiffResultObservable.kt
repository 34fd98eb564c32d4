/*
 * Observable property holding a tag and an optional diff result. Every assignment is posted to the
 * view model's data-change live data, and a non-null diff result is later cleared.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

private class DiffResultObservable(
    initialValue: Pair<String, DiffResult?>,
    private val model: TimelineViewModel
) : ObservableProperty<Pair<String, DiffResult?>>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Pair<String, DiffResult?>,
        newValue: Pair<String, DiffResult?>
    ) {
        model.dataChangeLiveData.postValue(newValue)
        newValue.second?.let {
            // Clearing is scheduled on the view model's handler with a delay of 150.
            model.handler.postDelayed(it.let { DiffResultClearer(it) }, 150)
        }
    }
}
