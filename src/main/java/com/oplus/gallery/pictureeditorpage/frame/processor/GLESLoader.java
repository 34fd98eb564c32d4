/*
 * Queues GL jobs and runs them on the GL thread when it goes idle. summit wraps each job in a
 * GLJobWrapper, appends it to pendingJobs and registers the loader with the GLRoot as an idle
 * listener; onGLIdle then pops and runs wrappers one by one with the current canvas until the
 * queue is empty. The loader's monitor guards pendingJobs, but each job runs outside it, so other
 * threads can keep submitting meanwhile. Once shutdown is set, summit returns null.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.widget.GLRoot;
import com.oplus.gallery.pictureeditorpage.PictureContext;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * an opengles task queue, whose tasks run on the GL thread when it is idle, see {@link GLRoot.AbstractGLIdleUploader}.
 *
 * @param <T> the result type of the callback implemented by this loader
 */
public class GLESLoader<T> extends GLRoot.AbstractGLIdleUploader implements AsyncLoader.JobCallback<T> {

    /**
     * the task queue.
     */
    public final LinkedList<GLJobWrapper> pendingJobs = new LinkedList<GLJobWrapper>();

    /**
     * Never cleared in the shown code; once set, summit refuses new jobs.
     */
    public boolean shutdown = false;

    /**
     * When null, submitted jobs are queued but no idle listener is registered for them.
     */
    public GLRoot glRoot = null;

    public GLESLoader(PictureContext pictureContext) {
        glRoot = pictureContext.getGLRoot();
    }

    /**
     * Flags each pending wrapper cancelled and drops it; dropped jobs never run and their
     * callbacks are not called.
     */
    public synchronized void clearTasks() {
        for (GLJobWrapper wapper : pendingJobs) {
            wapper.cancel();
        }
        pendingJobs.clear();
    }

    @Override
    public boolean onGLIdle(GLCanvas glCanvas, boolean renderRequest) {
        // A null canvas is reported as still having work, and the queue is left untouched.
        if (glCanvas == null) {
            return true;
        }
        // Other canvas types leave the queue as it is; only the emptiness check below runs.
        if (glCanvas instanceof GLES20Canvas) {
            while (true) {
                GLJobWrapper job;

                synchronized (this) {
                    // Pops under the lock and runs outside it, so jobs submitted during a run are
                    // picked up by this same loop.
                    job = pendingJobs.peek() == null ? null : pendingJobs.pop();
                }
                if (job == null) {
                    break;
                } else {
                    job.canvas = (GLES20Canvas) glCanvas;
                    // The wrapper is its own job context, so the job reads the canvas set just
                    // above through getGLCanvas.
                    job.onRun(job);
                }
            }
        }
        synchronized (this) {
            return !pendingJobs.isEmpty();
        }
    }

    /**
     * Matches the wrapped job's exact class; matches are flagged cancelled and removed from the
     * queue.
     */
    public synchronized void removeTasks(Class<?> clazz) {
        Iterator it = pendingJobs.iterator();
        while (it.hasNext()) {
            GLJobWrapper job = (GLJobWrapper) it.next();
            if (job.job.getClass().equals(clazz)) {
                job.cancel();
                it.remove();
            }
        }
    }

    public synchronized void shutdown() {
        shutdown = true;
        clearTasks();
    }

    @Override
    public void onDone(T t) {
    }

    public synchronized <T> AsyncLoader.Future<T> summit(GLESLoader.GLJob<T> job) {
        return summit(job, null);
    }

    /**
     * if loader is not shut down and the task queue is not empty, use {@link GLRoot#addOnGLIdleListener} to
     * execute opengl task.
     *
     * @param job the opengl task which need to be uploads.
     * @param callback whether the upload needs a callback to handle the state of done.
     * @return the wrapper of the job, or null if the loader is shut down.
     */
    public <T> AsyncLoader.Future<T> summit(GLESLoader.GLJob<T> job, AsyncLoader.JobCallback callback) {
        // The nested lock on the same object is reentrant; every accepted submit registers the
        // idle listener while glRoot is set.
        synchronized (this) {
            if (shutdown) {
                return null;
            }
            GLESLoader.GLJobWrapper wrapper = new GLESLoader.GLJobWrapper(job, callback);
            pendingJobs.offer(wrapper);
            synchronized (this) {
                if (glRoot == null || shutdown || pendingJobs.isEmpty()) {
                    return wrapper;
                }
                glRoot.addOnGLIdleListener(this);
            }
            return wrapper;
        }
    }

    public interface GLJobContext extends AsyncLoader.JobContext {
        GLES20Canvas getGLCanvas();
    }

    public interface GLJob<T> {
        boolean onPrepare(GLESLoader.GLJobContext jobContext);

        T onRun(GLESLoader.GLJobContext jobContext);

        boolean onRelease();
    }

    /**
     * Wraps a {@link GLJob} with cancel and wait support.
     */
    public class GLJobWrapper<T> implements GLESLoader.GLJob<T>, AsyncLoader.Future<T>, GLESLoader.GLJobContext {
        public GLES20Canvas canvas;
        public final GLESLoader.GLJob<T> job;
        public boolean done;
        public T result;
        public volatile boolean cancelled;
        public AsyncLoader.JobCallback<T> callback;

        public GLJobWrapper(GLJob<T> job, AsyncLoader.JobCallback<T> callback) {
            this.done = false;
            this.cancelled = false;
            this.result = null;
            this.job = job;
            this.callback = callback;
        }

        public boolean onPrepare(GLJobContext jobContext) {
            return true;
        }

        /**
         * Same flow as AsyncLoader.Task.run: onPrepare, then onRun only if prepare succeeded and
         * the wrapper is not cancelled, onRelease always, errors logged, then the callback and
         * finally done with notifyAll.
         */
        public T onRun(GLJobContext jobContext) {
            try {
                try {
                    if ((this.job.onPrepare(jobContext)) && (!isCancelled())) {
                        this.result = this.job.onRun(jobContext);
                    }
                } finally {
                    this.job.onRelease();
                }
            } catch (Throwable e) {
                GLog.w("JobWrapper", e);
            } finally {
                if (this.callback != null) {
                    this.callback.onDone(this.result);
                }
                synchronized (this) {
                    this.done = true;
                    super.notifyAll();
                }
            }
            return this.result;
        }

        public boolean onRelease() {
            return true;
        }

        /**
         * Only sets the flag; if set before onGLIdle reaches the wrapper, onPrepare, onRelease and
         * the callback still run, onRun is skipped and the result is null.
         */
        public void cancel() {
            if (this.cancelled) {
                return;
            }
            synchronized (this) {
                this.cancelled = true;
            }
        }

        public GLES20Canvas getGLCanvas() {
            return this.canvas;
        }

        public boolean isCancelled() {
            return this.cancelled;
        }

        /**
         * Waits on the wrapper's monitor until onRun marks it done; interruptions are logged and
         * the wait continues.
         */
        public synchronized T waitDone() {
            while (!this.done) {
                try {
                    super.wait();
                } catch (Exception e) {
                    GLog.w("JobWrapper", "ignore exception");
                }
            }
            return this.result;
        }
    }
}
