/*
 * Main view model contract that observes view-model lifecycle events, holds a lifecycle dispatcher
 * and a view-model bus, both nullable and reassignable, and returns its Application cast to the
 * caller's requested type.
 */
package com.oplus.gallery.foundation.archv2.viewmodel

import android.app.Application
import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.archv2.lifecycle.IVMLifecycleObserver
import com.oplus.gallery.foundation.archv2.lifecycle.VMLifecycleDispatcher

interface IMainViewModel : IVMLifecycleObserver {

    /**
     * [VMLifecycleDispatcher] 对象。
     */
    var vmLifecycleDispatcher: VMLifecycleDispatcher?

    /**
     * [IViewModelBus] 对象。
     */
    var viewModelBus: IViewModelBus?

    /**
     * 返回当前 [IMainViewModel] 所处应用 [Application] 对象。
     */
    fun <T : Application> getApplication(): T
}
