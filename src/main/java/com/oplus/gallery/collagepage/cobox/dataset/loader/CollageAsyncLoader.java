package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oplus.gallery.collagepage.ActivityKeeper;
import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * This is used to load collage data asynchronously . CollageAsyncLoader
 */
public class CollageAsyncLoader {

    private static final String TAG = "ResourceLoader";

    /**
     * ResourceFactory.
     */
    public static class ResourceFactory {
        /**
         * Load solution
         *
         * @param ctx      context
         * @param solution target solution
         * @return task instance
         */
        public static CollageSolutionLoadTask loadSolution(final Context ctx, final CollageSolution solution) {
            // The task is queued on the single-thread executor, so solution loads run one at a
            // time in submission order.
            CollageSolutionLoadTask task = new CollageSolutionLoadTask(ctx, solution);
            CollageAsyncLoader.getInstace().submitOrderTask(task);
            return task;
        }

        /**
         * Load solution resources
         *
         * @param ctx context
         * @return task instance
         */
        public static CollageSolutionScanTask loadSolutionResources(final Context ctx) {
            // Scan and photo tasks share the concurrency pool and may run in parallel with each
            // other.
            CollageSolutionScanTask task = new CollageSolutionScanTask(ctx);
            CollageAsyncLoader.getInstace().submitConcurrencyTask(task);
            return task;
        }

        /**
         * Load user photos
         *
         * @param ctx    context
         * @param photos target photos
         * @return task instance
         */
        public static PhotoLoadTask loadUserPhotoes(final Context ctx, final List<Photo> photos) {
            PhotoLoadTask task = new PhotoLoadTask(ctx, photos);
            CollageAsyncLoader.getInstace().submitConcurrencyTask(task);
            return task;
        }
    }

    public static CollageAsyncLoader instance = null;

    /**
     * Get single instance.
     *
     * @return instance.
     */
    public static synchronized CollageAsyncLoader getInstace() {
        // Creation is lazy and guarded by the class lock, so every caller shares one loader.
        if (instance == null) {
            instance = new CollageAsyncLoader();
        }

        return instance;
    }

    public final List<Runnable> orderTaskCache = new LinkedList<>();
    public final List<Runnable> concurrencyTaskCache = new LinkedList<>();
    public Handler mainHandler = null;

    public ExecutorService orderExecutor = null;
    public ExecutorService concurrencyExecutor = null;

    public CollageAsyncLoader() {
        // Completion callbacks are always posted to the main thread through this handler.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * All about quit.
     */
    public void quit() {
        stop();
        removeCachedTasks(null);
    }

    /**
     * Remove cached tasks. if clazz is null then remove all cached tasks.
     *
     * @param clazz target types
     */
    public void removeCachedTasks(final Class<? extends Task> clazz) {
        // Null means drop everything; otherwise only cached tasks whose runtime class equals clazz
        // are dropped.
        if (clazz == null) {
            synchronized (orderTaskCache) {
                orderTaskCache.clear();
            }
            synchronized (concurrencyTaskCache) {
                concurrencyTaskCache.clear();
            }
        } else {
            synchronized (orderTaskCache) {
                Iterator<Runnable> iterator = orderTaskCache.iterator();
                while (iterator.hasNext()) {
                    Runnable runnable = iterator.next();
                    if (runnable.getClass().equals(clazz)) {
                        iterator.remove();
                    }
                }
            }

            synchronized (concurrencyTaskCache) {
                Iterator<Runnable> iterator = concurrencyTaskCache.iterator();
                while (iterator.hasNext()) {
                    Runnable runnable = iterator.next();
                    if (runnable.getClass().equals(clazz)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * The resource loading function is loaded in the background. This method is called when you launch the asynchronous Loader
     */
    public void start() {
        // Executors are recreated only when missing or shut down, so calling start repeatedly
        // keeps the running pools.
        if (orderExecutor == null || orderExecutor.isShutdown() || orderExecutor.isTerminated()) {
            // One thread keeps order-executor tasks strictly sequential.
            orderExecutor = Executors.newFixedThreadPool(1, new ResourceLoadThreadFactory());
            GLog.i(TAG, "Resource loading order executor is start, launch thread size is 1");
        }

        if (concurrencyExecutor == null || concurrencyExecutor.isShutdown()
                || concurrencyExecutor.isTerminated()) {
            int threadSize = Config.ResourceParse.CONCURRENCY_LOADER_THREAD_SIZE;
            concurrencyExecutor = Executors.newFixedThreadPool(threadSize, new ResourceLoadThreadFactory());
            GLog.i(TAG, "Resource loading concurrency executor is start, launch thread size is " + threadSize);
        }

        // Tasks parked by stop are handed to the new executors here.
        synchronized (orderTaskCache) {
            Iterator<Runnable> iterator = orderTaskCache.iterator();
            while (iterator.hasNext()) {
                orderExecutor.submit(iterator.next());
            }
        }

        synchronized (concurrencyTaskCache) {
            Iterator<Runnable> iterator = concurrencyTaskCache.iterator();
            while (iterator.hasNext()) {
                concurrencyExecutor.submit(iterator.next());
            }
        }
    }

    /**
     * The resource loading function is loaded in the background, and this method is called when the asynchronous Loader is forced to quit
     */
    public void stop() {
        // While any activity is in the foreground the pools keep running and nothing is cached.
        if (ActivityKeeper.getInstance().getForegroundActivitySize() > 0) {
            GLog.i(TAG, "reject to shutdown thread, because has activity in foreground.");
            return;
        }

        try {
            if (orderExecutor != null) {
                synchronized (orderTaskCache) {
                    // shutdownNow interrupts running tasks and returns the ones that never
                    // started. Those are kept so a later start can submit them again.
                    orderTaskCache.addAll(orderExecutor.shutdownNow());
                }
            }
            GLog.i(TAG, "All resource loading order thread have been requested to shutdown");
        } finally {
            // Cleared even if shutdown throws, so the next start always builds a fresh executor.
            orderExecutor = null;
        }

        try {
            if (concurrencyExecutor != null) {
                synchronized (concurrencyTaskCache) {
                    concurrencyTaskCache.addAll(concurrencyExecutor.shutdownNow());
                }
            }
            GLog.i(TAG, "All resource loading concurrency thread have been requested to shutdown");
        } finally {
            concurrencyExecutor = null;
        }
    }

    /**
     * Starts the loader if needed and submits a task to the concurrency executor.
     *
     * @param task target task
     * @return a task Future object. If succeed, you can get run outcome of related task.
     */
    public Future<?> submitConcurrencyTask(final Task task) {
        // Submitting starts the loader as needed; if no executor exists afterwards, the caller
        // gets null instead of a Future.
        start();

        Future<?> future = null;
        if (concurrencyExecutor != null) {
            future = concurrencyExecutor.submit(task);
        }

        return future;
    }

    /**
     * Starts the loader if needed and submits a task to the order executor.
     *
     * @param task target task
     * @return a task Future object. If succeed, you can get run outcome of related task.
     */
    public Future<?> submitOrderTask(final Task task) {
        start();

        Future<?> future = null;
        if (orderExecutor != null) {
            future = orderExecutor.submit(task);
        }

        return future;
    }

    public static class ResourceLoadThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(runnable);
            // Loader threads run one step below normal priority.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            thread.setName("ResourceLoadThread");
            return thread;
        }
    }

    /**
     * Abstract Task.
     */
    public abstract static class Task implements Runnable {
        /**
         * On Task Completed Listener.
         */
        public interface OnTaskCompletedListener extends TaskListener {
            /**
             * This method is called when task completed.
             *
             * @param task target task
             */
            void onTaskCompleted(final Task task);
        }

        /**
         * Set by cancel only; the task body has to poll isCanceled to stop early.
         */
        public boolean mIsCanceledTask = false;
        public OnTaskCompletedListener mOnTaskCompletedListener = null;

        /**
         * Task cancelled.
         */
        public synchronized void cancel() {
            // Cancelling twice has no further effect.
            if (mIsCanceledTask) {
                return;
            }

            mIsCanceledTask = true;
        }

        /**
         * This is sub-class callback handler. If you have some callback operations, please let loader use fixed looper Handler callback.
         *
         * @return Handler Object.
         */
        public Handler getCallbackHandler() {
            return instance.mainHandler;
        }

        public OnTaskCompletedListener getOnTaskCompletedListener() {
            return mOnTaskCompletedListener;
        }

        public final synchronized boolean isCanceled() {
            return mIsCanceledTask;
        }

        /**
         * Called when run a task. When you override it, if you return a true object, you can continue running onRun() method
         *
         * @return true is can continue run.
         */
        public abstract boolean onPrepare();

        /**
         * This is sub-class must implements method ,all about concrete Task body .
         */
        public abstract void onRun();

        /**
         * Called when Task done.
         */
        public abstract void onRelease();

        @Override
        public void run() {
            try {
                // onRelease runs even when onPrepare declines to run the body.
                if (onPrepare()) {
                    onRun();
                }

                onRelease();

                if (mOnTaskCompletedListener != null) {
                    // The listener is invoked on the main thread, after onRelease has returned.
                    instance.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnTaskCompletedListener.onTaskCompleted(Task.this);
                        }
                    });
                }
            } catch (Exception e) {
                // An exception from any step skips the remaining steps, including onRelease and
                // the completion callback.
                GLog.e("Task", "task run error." + e);
            }
        }

        /**
         * Set task completed listener.
         *
         * @param listener listener for complete current task.
         */
        public void setOnTaskCompletedListener(final OnTaskCompletedListener listener) {
            mOnTaskCompletedListener = listener;
        }
    }

    /**
     * This kind of Task will generate some more subtasks.
     */
    public abstract static class ConcurrencyTask extends Task {
        public CollageAsyncLoader loader = null;
        public List<Future<?>> subtaskFutures = null;

        public ConcurrencyTask() {
            super();
            loader = CollageAsyncLoader.getInstace();
            subtaskFutures = new LinkedList<>();
        }

        @Override
        public void run() {
            if (onPrepare()) {
                onRun();
            }

            // Wait for every submitted subtask before releasing.
            Iterator<Future<?>> iterator = subtaskFutures.iterator();
            while (iterator.hasNext()) {
                Future<?> future = iterator.next();
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException | CancellationException e) {
                }
            }
            // Cleared so the futures are not waited on again if the task runs again.
            subtaskFutures.clear();

            onRelease();

            final OnTaskCompletedListener listener = getOnTaskCompletedListener();
            if (listener != null) {
                instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskCompleted(ConcurrencyTask.this);
                    }
                });
            }
        }

        /**
         * Submit task. ConcurrencyTask has more subtasks, This type task is always waiting for subtasks to complete.
         *
         * @param task target task
         */
        public void submitSubtask(final Task task) {
            // The subtask goes to the shared concurrency pool, and its Future is kept for run to
            // wait on.
            Future<?> future = loader.submitConcurrencyTask(task);
            subtaskFutures.add(future);
        }
    }
}
