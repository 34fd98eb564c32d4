/*
 * Fetches a ViewModel of type T from the provider and, if it implements LifecycleObserver,
 * registers it on the given lifecycle. Otherwise it logs an error but still returns the ViewModel,
 * which is then not observing the lifecycle.
 */
package com.oplus.gallery.foundation.util.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.oplus.gallery.foundation.util.debug.GLog

const val TAG_VM_EXT = "ViewModelExt"

/**
 * Provide [ViewModel] that implements [LifecycleObserver] with [lifecycle] automatically.
 */
inline fun <reified T : ViewModel> ViewModelProvider.getWithLifecycle(lifecycle: Lifecycle): T {
    val viewModel = get(T::class.java)
    if (viewModel !is LifecycleObserver) {
        GLog.e(TAG_VM_EXT, IllegalStateException("[getWithLifecycle] viewModel(${viewModel.javaClass}) must implements LifecycleObserver"))
    } else {
        lifecycle.addObserver(viewModel)
    }
    return viewModel
}
