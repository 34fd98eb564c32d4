/*
 * When invoked, connects a BaseTimeNodeFragment to its timelineViewModel. Selection-mode values go
 * to onEnterSelectionMode or onExitSelectionMode, and order changes go to
 * fragment.positiveOrderObserver. Each entry of specifiedCountMap gets its own observer that
 * forwards its type and Bundle to onSpecialCountChange. Invoking it again adds duplicate
 * observers.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer

class TimeNodeObserverSetup(private val fragment: BaseTimeNodeFragment) :
    (() -> Unit) {
    override fun invoke() {
        setUpObservers()
    }

    private fun setUpObservers() {
        fragment.timelineViewModel.isSelectionMode.observe(fragment, Observer(SelectionModeObserver(fragment)))
        // observeForever is not tied to the fragment lifecycle; this observer stays registered
        // until removeObserver is called with the same instance.
        fragment.timelineViewModel.isPositiveOrder.observeForever(fragment.positiveOrderObserver)

        val specialCountMap = fragment.timelineViewModel.specifiedCountMap
        // One lifecycle-bound observer per map key, each remembering its own type.
        for ((type, liveData) in specialCountMap) {
            val specialCountObserver = Observer(
                SpecialCountObserver(fragment, type)
            )
            liveData.observe(fragment, specialCountObserver)
        }
    }
    class SelectionModeObserver(private val fragment: BaseTimeNodeFragment) : (Boolean) -> Unit {
        override fun invoke(isSelectionMode: Boolean) {
            if (isSelectionMode) {
                fragment.onEnterSelectionMode()
            } else {
                fragment.onExitSelectionMode()
            }
        }
    }
    class SpecialCountObserver(private val fragment: BaseTimeNodeFragment, private val type: String) : (Bundle?) -> Unit {
        override fun invoke(count: Bundle?) {
            // A null emission throws NullPointerException here instead of reaching the fragment.
            fragment.onSpecialCountChange(type, count!!)
        }
    }
}
