package com.oplus.gallery.foundation.archv2

import com.oplus.gallery.foundation.archv2.lifecycle.VMLifecycleDispatcher
import com.oplus.gallery.foundation.archv2.viewmodel.IMainViewModel
import com.oplus.gallery.foundation.archv2.viewmodel.ISubViewModel
import com.oplus.gallery.foundation.archv2.viewmodel.ISubViewModelSet
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The set of [ISubViewModel] to construct a [IMainViewModel].
 * Each [IMainViewModel] hold one [SubViewModelSetManager] instance and the [ISubViewModel] could be bind/unbind to
 * the [SubViewModelSetManager].
 */
open class SubViewModelSetManager(
    private val mainViewModel: IMainViewModel,
    private val lifecycleDispatcher: VMLifecycleDispatcher?
) : ISubViewModelSet {

    /**
     * Keyed by the requested class, so each class has at most one live instance per manager.
     */
    private val subViewModels = mutableMapOf<Class<out ISubViewModel>, ISubViewModel>()

    /**
     * Get a [ISubViewModel] by its class type and this is done by reflection calling.
     * Only the [ISubViewModel] which could take only one parameter as its constructor could be instantiate
     * by this method.
     * If the constructor parameter's type equals to the [mainViewModel]'s type, then the subViewModel's
     * constructor could be instantiated.
     */
    override operator fun <T : ISubViewModel> get(clazz: Class<out T>): T {
        var subViewModel = subViewModels[clazz]
        if (subViewModel == null) {
            // getConstructor matches parameter types exactly, so the constructor must take the
            // runtime class of mainViewModel; any other signature throws NoSuchMethodException.
            subViewModel = clazz.getConstructor(mainViewModel::class.java).newInstance(mainViewModel)
            subViewModels[clazz] = subViewModel
            // Observer registration and onBind happen only on first creation; later calls return
            // the cached instance.
            lifecycleDispatcher?.addObserverIfAbsent(subViewModel)
            subViewModel.onBind()
        }
        return subViewModel as T
    }

    override fun iterator(): MutableIterator<ISubViewModel> = subViewModels.values.iterator()

    override fun release() {
        GLog.d(TAG, 3) {
            "release subViewModels, viewModels' size = ${subViewModels.size}"
        }
        // Each sub view model is unbound before its observer is removed; after clear, get builds
        // fresh instances.
        subViewModels.forEach { (_, viewModel) ->
            viewModel.onUnbind()
            lifecycleDispatcher?.removeObserver(viewModel)
        }
        subViewModels.clear()
    }

    /**
     * Returns null and unbinds nothing when clazz was never bound.
     */
    override fun <T : ISubViewModel> remove(clazz: Class<out T>): T? {
        return subViewModels.remove(clazz)?.apply {
            onUnbind()
            lifecycleDispatcher?.removeObserver(this)
        } as? T
    }

    companion object {
        private const val TAG: String = "SubViewModelSetManager"
    }
}
