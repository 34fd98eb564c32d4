package com.oplus.gallery.photoeditor.gl.widget;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;

/**
 * The root of a tree of {@link GLView}s drawn on a GL surface: it owns the render thread, shows a
 * content pane, and runs work on the GL thread when a frame is idle.
 */
public interface GLRoot {
    /**
     * Work run on the GL thread between frames.
     */
    interface OnGLIdleListener {
        /**
         * @return true to be called again after the next frame
         */
        boolean onGLIdle(GLCanvas canvas, boolean renderRequested);
    }

    /**
     * An idle listener for uploads and other GL jobs queued from other threads.
     */
    abstract class AbstractGLIdleUploader implements OnGLIdleListener {
    }

    /**
     * Told after each frame has been drawn.
     */
    interface OnPostRenderListener {
        void onPostRender();
    }

    void addOnGLIdleListener(OnGLIdleListener listener);

    void clearIdleListener();

    void addPostRenderListener(OnPostRenderListener listener);

    void removePostRenderListener(OnPostRenderListener listener);

    void setContentPane(GLView content);

    /**
     * Asks for a new frame.
     */
    void requestRender();

    /**
     * Lays the content pane out again before the next frame.
     */
    void requestLayoutContentPane();

    /**
     * Blocks the render thread until unlockRenderThread(), so the view tree can be changed from
     * another thread.
     */
    void lockRenderThread();

    void unlockRenderThread();

    void setLightsOutMode(boolean enabled, boolean animate);

    void setNotFullScreen();

    /**
     * Keeps the surface below (false) or above (true) the window's other views.
     */
    void configZOrderTop(boolean onTop);

    int getDisplayRotation();
}
