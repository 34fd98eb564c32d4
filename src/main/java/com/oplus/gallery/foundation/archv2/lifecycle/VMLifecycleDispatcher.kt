/*
 * Adds attach and detach events around the base dispatcher's registration, each sent only to the
 * observer being added or removed.
 */
package com.oplus.gallery.foundation.archv2.lifecycle

/**
 * Class help dispatch [IVMLifecycleObserver] to ViewModel.
 */
class VMLifecycleDispatcher : BaseLifecycleDispatcher<IVMLifecycleObserver>() {

    override fun addObserverIfAbsent(observer: IVMLifecycleObserver) {
        super.addObserverIfAbsent(observer)
        emitAttachEvent(setOf(observer))
    }

    override fun removeObserver(observer: IVMLifecycleObserver) {
        // The detach event goes out before the base class removes the observer.
        emitDetachEvent(setOf(observer))
        super.removeObserver(observer)
    }
}
