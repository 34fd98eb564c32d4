/*
 * Gives the UI page navigation by handing back, finish and launch unchanged to one
 * PageNavigatorImpl. That navigator is built from the bus's section lifecycle dispatcher, the main
 * view model's lifecycle dispatcher, the strategies keyed by Int, and a pool that defaults to one
 * made from the same bus.
 */
package com.oplus.gallery.foundation.archv2

import androidx.annotation.MainThread
import com.oplus.gallery.foundation.archv2.compositepage.ICompositeStrategy
import com.oplus.gallery.foundation.archv2.section.SectionPool
import com.oplus.gallery.foundation.archv2.viewmodel.IMainViewModel

/**
 * [SectionPageManager] provide calling method to UI.
 */
class SectionPageManager(
    sectionBus: ISectionBus<*, IMainViewModel>,
    strategies: Map<Int, ICompositeStrategy>,
    sectionPool: SectionPool = SectionPool(sectionBus)
) : PageNavigator {

    /**
     * Built once per manager and public, so callers may also reach the navigator directly.
     */
    val navigator: PageNavigator = PageNavigatorImpl(
        sectionBus.sectionLifecycleDispatcher,
        sectionBus.mainVM.vmLifecycleDispatcher,
        strategies,
        sectionPool
    )

    @MainThread
    override fun back(before: (id: Int) -> Unit, after: (stackIsEmpty: Boolean) -> Unit) {
        // Both callbacks pass through untouched, so their timing is decided entirely by the
        // navigator.
        navigator.back(before, after)
    }

    @MainThread
    override fun finish() {
        navigator.finish()
    }

    @MainThread
    override fun launch(pageId: Int) {
        navigator.launch(pageId)
    }

    companion object {
        const val TAG = "SectionPageManager"
    }
}
