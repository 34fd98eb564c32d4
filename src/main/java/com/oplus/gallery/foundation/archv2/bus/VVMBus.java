/*
 * A bus for both view models and views, with lifecycle controls.
 */
package com.oplus.gallery.foundation.archv2.bus;

import androidx.annotation.MainThread;

public interface VVMBus extends IViewModelBus, IViewBus {
    /**
     * Release, pause and resume run on the main thread; the state queries are not annotated that
     * way.
     */
    @MainThread
    void release();

    @MainThread
    void pause();

    @MainThread
    void resume();

    boolean isReleased();

    boolean isPaused();
}
