package com.oplus.gallery.foundation.archv2.lifecycle

import androidx.lifecycle.Lifecycle

/**
 * [SectionLifecycleDispatcher] 的订阅者，感知页面生命周期、系统事件。
 */
interface ISectionLifecycleObserver : ILifecycleObserver, ISystemUIEventObserver {
    /**
     * Callback before [onCreate] to pass the lifecycle of this page.
     */
    fun setLifecycle(lifecycle: Lifecycle)

    /**
     * Invoked when the content view is built completely.
     */
    fun onPageAssembled() {}

    /**
     * Invoked when the content view is removed.
     */
    fun onPageDisassembled() {}
}
