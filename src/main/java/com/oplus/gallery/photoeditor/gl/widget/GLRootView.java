/*
 * Renders the editor's GL view tree on demand, since frames are drawn only after requestRender. On
 * the GL thread, onSurfaceCreated makes a canvas, onSurfaceChanged sizes it, and each onDrawFrame
 * does its work under mRenderLock: it frees recycled resources, lays the content pane out when
 * FLAG_NEED_LAYOUT is set, clears the buffer and renders the pane. After that, still in
 * onDrawFrame, it runs queued idle listeners and then post-render listeners. Other threads change
 * the tree between lockRenderThread and unlockRenderThread, and touches are dispatched under the
 * same lock. onPause drops the canvas, so the next surface gets a fresh one.
 */
package com.oplus.gallery.photoeditor.gl.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.oplus.aiunit.vision.GLRootViewLayoutListener;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.common.IOrientationManager;
import com.oplus.gallery.photoeditor.common.MultiWindowModeManager;
import com.oplus.gallery.photoeditor.gl.context.IGLContextCreator;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface of the editor: a {@link GLRoot} that renders its content pane with a
 * {@link GLES20Canvas} on the GL thread, runs idle work between frames, and hands touches to the
 * content pane under the render lock.
 */
public class GLRootView extends GLSurfaceView implements GLRoot, GLSurfaceView.Renderer {
    private static final String TAG = "GLRootView";
    /**
     * The surface exists and has a canvas.
     */
    public static final int FLAG_INITIALIZED = 1;
    /**
     * The content pane is laid out again before the next frame.
     */
    public static final int FLAG_NEED_LAYOUT = 2;

    /**
     * Told on the GL thread when a surface and its canvas have been made.
     */
    public interface ISurfaceCreatedCallback {
        void onSurfaceCreated(GLCanvas canvas);
    }

    /**
     * Starts with FLAG_NEED_LAYOUT so the first frame lays the content pane out;
     * requestLayoutContentPane, onSurfaceCreated and onSurfaceChanged set bits under mRenderLock,
     * and layoutContentPane clears the layout bit inside onDrawFrame's lock.
     */
    public int flags = FLAG_NEED_LAYOUT;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Reentrant, so a thread that already holds it through lockRenderThread can still call
     * requestLayoutContentPane or dispatch a touch without blocking on itself.
     */
    private final ReentrantLock mRenderLock = new ReentrantLock();
    /**
     * First in, first out; guarded by its own monitor rather than the render lock, so listeners
     * can be queued from any thread while a frame is drawing.
     */
    private final ArrayDeque<OnGLIdleListener> mIdleListeners = new ArrayDeque<>();
    private final List<OnPostRenderListener> mPostRenderListeners = new ArrayList<>();
    private final List<ISurfaceCreatedCallback> mSurfaceCreatedCallbacks = new ArrayList<>();
    /**
     * Written on the GL thread and set to null in onPause, and read from other threads in
     * setUseTexturePool, so readers copy it to a local first.
     */
    private volatile GLES20Canvas mCanvas;
    private volatile boolean mSurfaceCreated = false;
    private GLView mContentView;
    private MultiWindowModeManager mMultiWindowManager;
    private IOrientationManager mOrientationManager;
    private View mBackgroundView;
    private boolean mFinish = false;
    private volatile boolean mUseTexturePool = false;
    private volatile IGLContextCreator mGLContextCreator;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks for a GLES 2 context with 8-bit RGBA and no depth or stencil buffer; with
        // RENDERMODE_WHEN_DIRTY nothing is drawn until requestRender is called.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setEGLContextFactory(new SharedContextFactory());
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Registered here and removed in onDetachedFromWindow.
        globalLayoutListener = new GLRootViewLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Whether the canvas recycles filter textures through the texture pool; applied to the canvas made on the next
     * surface and to the current one.
     */
    public void setUseTexturePool(boolean useTexturePool) {
        mUseTexturePool = useTexturePool;
        // A local copy, because onPause can set mCanvas to null between the check and the call.
        GLES20Canvas canvas = mCanvas;
        if (canvas != null) {
            canvas.setUseTexturePool(useTexturePool);
        }
    }

    /**
     * The EGL context of the next surface is made by this creator, shared with the editing session's context, so
     * the session's textures can be drawn here. Without a creator a plain GLES 2 context is made.
     */
    public void setGLContextCreator(IGLContextCreator creator) {
        mGLContextCreator = creator;
    }

    private class SharedContextFactory implements EGLContextFactory {
        /**
         * The EGL attribute key for the client version, which EGL10 does not define.
         */
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // Read once, so a creator set during this call cannot switch paths halfway.
            IGLContextCreator creator = mGLContextCreator;
            if (creator != null) {
                return creator.createSharedEGLContext(display, eglConfig);
            }
            // Requests client version 2 with no share context; the list ends with EGL_NONE as EGL
            // requires.
            int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribs);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            // A failure is only logged; nothing is retried.
            if (!egl.eglDestroyContext(display, context)) {
                GLog.e(TAG, "destroyContext failed: " + egl.eglGetError());
            }
        }
    }

    public void setMultiWindowManager(MultiWindowModeManager manager) {
        mMultiWindowManager = manager;
    }

    public void setOrientationManager(IOrientationManager manager) {
        mOrientationManager = manager;
    }

    /**
     * The view drawn behind the surface.
     */
    public void setBackground(View backgroundView) {
        mBackgroundView = backgroundView;
    }

    /**
     * Marks the page as finishing, so the surface is not kept for a later resume.
     */
    public void setFinish(boolean finish) {
        mFinish = finish;
    }

    public boolean isSurfaceCreated() {
        return mSurfaceCreated;
    }

    public void addSurfaceCreatedCallback(ISurfaceCreatedCallback callback) {
        synchronized (mSurfaceCreatedCallbacks) {
            // Adding the same callback twice keeps a single entry, so it is called once per
            // surface.
            if (!mSurfaceCreatedCallbacks.contains(callback)) {
                mSurfaceCreatedCallbacks.add(callback);
            }
        }
    }

    public void removeSurfaceCreatedCallback(ISurfaceCreatedCallback callback) {
        synchronized (mSurfaceCreatedCallbacks) {
            mSurfaceCreatedCallbacks.remove(callback);
        }
    }

    // ---- GLRoot ----

    @Override
    public void setContentPane(GLView content) {
        // Setting the same pane again does nothing, so it is not detached and reattached.
        if (mContentView == content) {
            return;
        }
        if (mContentView != null) {
            // The old pane leaves the root before the new one attaches, so at most one pane is
            // attached at a time.
            mContentView.detachFromRoot();
        }
        mContentView = content;
        if (content != null) {
            content.attachToRoot(this);
            requestLayoutContentPane();
        }
    }

    @Override
    public void addOnGLIdleListener(OnGLIdleListener listener) {
        synchronized (mIdleListeners) {
            mIdleListeners.addLast(listener);
        }
        // Asks for a frame so the new listener runs soon even when nothing else has changed.
        requestRender();
    }

    @Override
    public void clearIdleListener() {
        synchronized (mIdleListeners) {
            // A listener already taken off the queue by runIdleListeners is added back if it
            // returns true.
            mIdleListeners.clear();
        }
    }

    @Override
    public void addPostRenderListener(OnPostRenderListener listener) {
        synchronized (mPostRenderListeners) {
            if (!mPostRenderListeners.contains(listener)) {
                mPostRenderListeners.add(listener);
            }
        }
    }

    @Override
    public void removePostRenderListener(OnPostRenderListener listener) {
        synchronized (mPostRenderListeners) {
            mPostRenderListeners.remove(listener);
        }
    }

    @Override
    public void requestLayoutContentPane() {
        mRenderLock.lock();
        try {
            // Set under the lock because onDrawFrame tests and clears this bit while holding it.
            flags |= FLAG_NEED_LAYOUT;
        } finally {
            mRenderLock.unlock();
        }
        requestRender();
    }

    @Override
    public void lockRenderThread() {
        mRenderLock.lock();
    }

    @Override
    public void unlockRenderThread() {
        mRenderLock.unlock();
    }

    @Override
    public void setLightsOutMode(boolean enabled, boolean animate) {
        // When enabled, sets both low-profile and fullscreen; when disabled, clears every system
        // UI flag, not just those two.
        int visibility = enabled ? (SYSTEM_UI_FLAG_LOW_PROFILE | SYSTEM_UI_FLAG_FULLSCREEN) : 0;
        setSystemUiVisibility(visibility);
    }

    @Override
    public void setNotFullScreen() {
        // Clears only the fullscreen bit and keeps the rest.
        setSystemUiVisibility(getSystemUiVisibility() & ~SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void configZOrderTop(boolean onTop) {
        setZOrderMediaOverlay(onTop);
    }

    @Override
    public int getDisplayRotation() {
        // The orientation manager wins when set; otherwise the default display's rotation is used,
        // or 0 if there is no window manager.
        if (mOrientationManager != null) {
            return mOrientationManager.getDisplayRotation();
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return (windowManager != null) ? windowManager.getDefaultDisplay().getRotation() : 0;
    }

    // ---- renderer, on the GL thread ----

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mRenderLock.lock();
        try {
            mCanvas = new GLES20Canvas();
            mCanvas.setUseTexturePool(mUseTexturePool);
            // A new surface always needs a layout, whatever the flags held before.
            flags |= FLAG_INITIALIZED | FLAG_NEED_LAYOUT;
            mSurfaceCreated = true;
        } finally {
            mRenderLock.unlock();
        }
        List<ISurfaceCreatedCallback> callbacks;
        synchronized (mSurfaceCreatedCallbacks) {
            // A snapshot, so callbacks can add or remove themselves, and they run without the
            // list's monitor or the render lock held.
            callbacks = new ArrayList<>(mSurfaceCreatedCallbacks);
        }
        for (ISurfaceCreatedCallback callback : callbacks) {
            callback.onSurfaceCreated(mCanvas);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLog.d(TAG, "onSurfaceChanged, " + width + "x" + height);
        mRenderLock.lock();
        try {
            // The canvas can be null after onPause.
            if (mCanvas != null) {
                mCanvas.setSize(width, height);
            }
            flags |= FLAG_NEED_LAYOUT;
            if (mContentView != null) {
                mContentView.onSurfaceChanged(width, height);
            }
        } finally {
            mRenderLock.unlock();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20Canvas canvas = mCanvas;
        // Frames are skipped until onSurfaceCreated has made a canvas again.
        if (canvas == null) {
            return;
        }
        mRenderLock.lock();
        try {
            canvas.deleteRecycledResources();
            if ((flags & FLAG_NEED_LAYOUT) != 0) {
                layoutContentPane();
            }
            canvas.clearBuffer();
            // An invisible pane is not drawn, but the buffer is still cleared.
            if ((mContentView != null) && (mContentView.getVisibility() == GLView.VISIBLE)) {
                mContentView.render(canvas);
            }
        } finally {
            mRenderLock.unlock();
        }
        // Runs after the render lock is released; each listener then takes the lock on its own, so
        // other threads can get in between listeners.
        runIdleListeners(canvas);
        List<OnPostRenderListener> listeners;
        synchronized (mPostRenderListeners) {
            listeners = new ArrayList<>(mPostRenderListeners);
        }
        for (OnPostRenderListener listener : listeners) {
            listener.onPostRender();
        }
    }

    private void layoutContentPane() {
        // Cleared before the null check, so a missing pane does not trigger a layout on every
        // frame.
        flags &= ~FLAG_NEED_LAYOUT;
        if (mContentView == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The pane gets the view's exact size and sits at the origin; GLView.measure skips the
        // work when the specs are unchanged and no layout was requested.
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mContentView.layout(0, 0, width, height);
    }

    /**
     * Runs the idle work queued before this frame; work that asks to go on is queued again.
     */
    private void runIdleListeners(GLCanvas canvas) {
        int count;
        synchronized (mIdleListeners) {
            // Only the listeners queued when the pass starts run in it. For example, with queue
            // [A, B, C] where A returns true: A is polled and re-added, giving [B, C, A], then B
            // and C run, and A waits for the next frame.
            count = mIdleListeners.size();
        }
        boolean requeued = false;
        for (int i = 0; i < count; i++) {
            OnGLIdleListener listener;
            synchronized (mIdleListeners) {
                listener = mIdleListeners.pollFirst();
            }
            if (listener == null) {
                // The queue may have been cleared from another thread since the count was read.
                break;
            }
            mRenderLock.lock();
            try {
                // renderRequested is always passed as false here.
                if (listener.onGLIdle(canvas, false)) {
                    synchronized (mIdleListeners) {
                        mIdleListeners.addLast(listener);
                    }
                    requeued = true;
                }
            } finally {
                mRenderLock.unlock();
            }
        }
        if (requeued) {
            // In when-dirty mode no frame would come on its own, so a re-queued listener would
            // never run again without this request.
            requestRender();
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled() || (mContentView == null)) {
            // With no pane, or when disabled, the touch is left unconsumed.
            return false;
        }
        mRenderLock.lock();
        // The pane handles touches under the render lock, so no frame is drawn while the tree
        // reacts.
        try {
            return mContentView.dispatchTouchEvent(event);
        } finally {
            mRenderLock.unlock();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with the null canvas, this makes onDrawFrame skip frames and makes the next
        // onSurfaceCreated build a new canvas.
        mSurfaceCreated = false;
        mCanvas = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener added in the constructor.
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onDetachedFromWindow();
    }
}
