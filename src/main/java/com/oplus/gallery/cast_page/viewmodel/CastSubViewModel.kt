/*
 * Base class for section view models that are also coroutine scopes. Coroutines launched on an
 * instance run in the context of its own ViewModelScope and are cancelled when onCleared runs. The
 * lifecycle overrides only forward to the interface defaults.
 */
package com.oplus.gallery.cast_page.viewmodel

import com.oplus.gallery.foundation.arch.sectionpage.IPageViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModel
import com.oplus.gallery.standard_lib.app.ViewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class CastSubViewModel(override val pageViewModel: IPageViewModel) : ISectionViewModel, CoroutineScope {

    /*
     * ViewModel 相关*/
    private val viewModelScope = ViewModelScope()
    /**
     * This is read through on each access, so launches use the scope created with this instance.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    /**
     * 绑定了父ViewModel
     **/
    override fun onBind() {
        super.onBind()
    }

    /**
     * 生命周期响应
     */
    override fun onCleared() {
        // Cancels the coroutines launched in this scope once the view model is cleared.
        this.cancel()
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
}
