/*
 * Runnable that hands one DRM session event to a listener by calling a static helper of
 * DrmSessionEventListener.EventDispatcher with the dispatcher and listener it was built with.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.drm.DrmSessionEventListener;

public final class DrmEventRunnable implements Runnable {

    public final DrmSessionEventListener.EventDispatcher dispatcher;
    public final DrmSessionEventListener listener;
    public final int mode;

    public DrmEventRunnable(DrmSessionEventListener.EventDispatcher eventDispatcher, DrmSessionEventListener drmSessionEventListener, int mode) {
        this.mode = mode;
        this.dispatcher = eventDispatcher;
        this.listener = drmSessionEventListener;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 each have their own helper, and every other mode, not only 4, falls to the
        // default one. The helper runs on whichever thread runs this runnable.
        switch (mode) {
            case 0:
                DrmSessionEventListener.EventDispatcher.a(dispatcher, listener);
                return;
            case 1:
                DrmSessionEventListener.EventDispatcher.c(dispatcher, listener);
                return;
            case 2:
                DrmSessionEventListener.EventDispatcher.b(dispatcher, listener);
                return;
            case 3:
                DrmSessionEventListener.EventDispatcher.e(dispatcher, listener);
                return;
            default:
                DrmSessionEventListener.EventDispatcher.f(dispatcher, listener);
                return;
        }
    }
}
