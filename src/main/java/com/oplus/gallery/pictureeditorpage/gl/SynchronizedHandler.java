/*
 * Runs every message on the constructing thread's looper while holding the GLRoot render lock, so
 * message handling never overlaps rendering, and the finally block releases the lock even if
 * handling throws.
 */
package com.oplus.gallery.pictureeditorpage.gl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.gallery.photoeditor.gl.widget.GLRoot;

/**
 * 使底层事件与UI事件保持同步
 */
public class SynchronizedHandler extends Handler {
    public final GLRoot glRoot;

    public SynchronizedHandler(GLRoot glRoot) {
        // Binds to the calling thread's looper, so construct this on a thread that already has a
        // looper.
        super(Looper.myLooper());
        this.glRoot = glRoot;
    }

    @Override
    public void dispatchMessage(Message message) {
        glRoot.lockRenderThread();
        try {
            super.dispatchMessage(message);
        } finally {
            glRoot.unlockRenderThread();
        }
    }
}
