/*
 * Base class for the page's section view models: it keeps the parent page view model and acts as a
 * CoroutineScope backed by its own ViewModelScope, so coroutines that subclasses launch run there.
 * Each lifecycle override only forwards to the interface default, and onCleared is the single
 * point that ends the scope.
 */
package com.oplus.gallery.cshot_page.viewmodel

import com.oplus.gallery.foundation.arch.sectionpage.IPageViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModel
import com.oplus.gallery.standard_lib.app.ViewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

open class CShotSubViewModel(override val pageViewModel: IPageViewModel) :
    ISectionViewModel,
    CoroutineScope {

    protected val viewModelScope: ViewModelScope = ViewModelScope()

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext


    override fun onBind() {
        super.onBind()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Cancelling the scope stops every coroutine that was launched through this section and still
     * runs; do not launch into it afterwards.
     */
    override fun onCleared() {
        cancel()
    }

}
