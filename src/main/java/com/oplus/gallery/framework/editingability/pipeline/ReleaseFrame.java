/*
 * Declares one callback, releaseFrame, reporting that a frame has been released.
 */
package com.oplus.gallery.framework.editingability.pipeline;

public interface ReleaseFrame {

    /**
     * 此帧已经被释放
     */
    void releaseFrame();
}
