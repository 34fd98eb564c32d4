/*
 * Coordinates collage loading for one host. It starts and stops the shared CollageAsyncLoader with
 * the host lifecycle and launches the photo, solution scan and solution load tasks. Their
 * callbacks are relayed to listeners kept in four type-specific lists plus one status listener.
 * Task completion callbacks are fanned out to every registered completion listener, and the photo
 * task also reports the user-photo and all-load finish events. onResume starts work, onStop pauses
 * it and drops cached scan and photo work, and quit drops all cached work, listeners and the
 * context.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;

import com.oplus.aiunit.vision.SolutionScanDispatcher;
import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.util.LinkedList;
import java.util.List;

/**
 * This is used to manage collage async tasks . CollageAsyncTaskManager
 */
public class CollageAsyncTaskManager {

    private static final String TAG = "AsyncTaskManager";

    /**
     * On Loading Status Changed.
     */
    public interface OnLoadingStatusChangedListener {
        /**
         * This is called when user photo loading started.
         */
        void onUserPhotoLoadStart();

        /**
         * This is called when solution list loading started.
         */
        void onSolutionListLoadStart();

        /**
         * This is called when all loading started.
         */
        void onAllLoadStart();

        /**
         * This is called when user photo loading completed.
         */
        void onUserPhotoLoadFinished();

        /**
         * This is called when solution list loading completed.
         */
        void onSolutionListLoadFinished();

        /**
         * This is called when all loading completed.
         */
        void onAllLoadFinished();
    }

    /**
     * Shared asynchronous loader.
     */
    public CollageAsyncLoader asyncLoader = null;
    /**
     * Passed to every task this manager launches; quit sets it to null.
     */
    public Context context = null;
    /**
     * Filled by registerTaskListener according to which listener interface a listener implements.
     * taskListeners is also the lock held while completion callbacks iterate it.
     */
    public List<CollageAsyncLoader.Task.OnTaskCompletedListener> taskListeners = null;
    public List<OnCollageSolutionLoadListener> solutionLoadListeners = null;
    public List<CollageSolutionScanTask.OnCollageSolutionScanListener> scanListeners = null;
    public List<PhotoLoadTask.OnPhotoLoadListener> photoLoadListeners = null;
    /**
     * A single status listener, replaced by setOnLoadingStatusChangedListener; every call site
     * checks it for null.
     */
    public OnLoadingStatusChangedListener statusListener = null;

    /**
     * Default constructor.
     *
     * @param context target context
     */
    public CollageAsyncTaskManager(final Context context) {
        this.context = context;
        taskListeners = new LinkedList<>();
        solutionLoadListeners = new LinkedList<>();
        scanListeners = new LinkedList<>();
        photoLoadListeners = new LinkedList<>();
        // Every manager gets the one shared loader instance, so start and stop here affect tasks
        // launched by any other user of it.
        asyncLoader = CollageAsyncLoader.getInstace();
    }

    /**
     * Remove all related task listeners
     */
    public void clearAllTaskListener() {
        // Only the four lists are emptied; unlike quit, this leaves the status listener, context
        // and loader set.
        taskListeners.clear();
        solutionLoadListeners.clear();
        scanListeners.clear();
        photoLoadListeners.clear();
    }

    /**
     * Get the asynchronous loader.
     *
     * @return the shared Collage Async Loader
     */
    public CollageAsyncLoader getAsynLoader() {
        return asyncLoader;
    }

    /**
     * Launch solution loader.
     *
     * @param solution target solution
     */
    public void launchSolutionLoader(final CollageSolution solution) {
        // The task goes to the single-thread order executor, so solution loads run one at a time
        // in submission order. It is already submitted when its listeners are attached below.
        CollageSolutionLoadTask task = CollageAsyncLoader.ResourceFactory.loadSolution(context, solution);
        task.setOnTaskCompletedListener(new CollageAsyncLoader.Task.OnTaskCompletedListener() {

            @Override
            public void onTaskCompleted(final CollageAsyncLoader.Task task) {
                // Task.run posts this callback to the main-looper handler. The loop holds the
                // taskListeners lock while each registered listener receives the finished task.
                synchronized (taskListeners) {
                    for (CollageAsyncLoader.Task.OnTaskCompletedListener listener : taskListeners) {
                        listener.onTaskCompleted(task);
                    }
                }
            }
        });
        // Per-picture and per-solution callbacks get an empty listener here, so only the
        // completion fan-out reports this load and solutionLoadListeners are not notified.
        task.listener = new OnCollageSolutionLoadListener() {
            @Override
            public void onPictureLoadCompleted(CollageSolution solution, Picture picture) {
            }

            @Override
            public void onCollageSolutionLoadCompleted(CollageSolution solution) {
            }
        };
    }

    /**
     * Launch solution loader.
     *
     * @param solution     target solution
     * @param taskListener target task listener.
     */
    public void launchSolutionLoader(final CollageSolution solution, final OnCollageSolutionLoadListener taskListener) {
        CollageSolutionLoadTask task = CollageAsyncLoader.ResourceFactory.loadSolution(context, solution);
        task.setOnTaskCompletedListener(new CollageAsyncLoader.Task.OnTaskCompletedListener() {

            @Override
            public void onTaskCompleted(final CollageAsyncLoader.Task task) {
                synchronized (taskListeners) {
                    for (CollageAsyncLoader.Task.OnTaskCompletedListener listener : taskListeners) {
                        listener.onTaskCompleted(task);
                    }
                }
            }
        });
        // The caller's listener receives picture and solution callbacks directly, bypassing
        // solutionLoadListeners.
        task.listener = taskListener;
    }

    /**
     * User Photo loader.
     */
    public void launchUserPhotoLoader() {
        // With no data manager there is no photo list to load. Both finish events are sent at
        // once, pairing with the start events sent by onResume.
        if (CollageDataManager.getInstance() == null) {
            GLog.w(TAG, "launchUserPhotoLoader DataManager.getInstance() is null.");
            if (statusListener != null) {
                statusListener.onUserPhotoLoadFinished();
                statusListener.onAllLoadFinished();
            }
            return;
        }

        PhotoLoadTask task = CollageAsyncLoader.ResourceFactory.loadUserPhotoes(context,
                CollageDataManager.getInstance().getPhotoSet().getPhotoList());
        task.setOnTaskCompletedListener(new CollageAsyncLoader.Task.OnTaskCompletedListener() {

            @Override
            public void onTaskCompleted(final CollageAsyncLoader.Task task) {
                synchronized (taskListeners) {
                    for (CollageAsyncLoader.Task.OnTaskCompletedListener listener : taskListeners) {
                        listener.onTaskCompleted(task);
                    }
                }
                // The user-photo and all-load finish events follow the completion fan-out, in that
                // order.
                if (statusListener != null) {
                    statusListener.onUserPhotoLoadFinished();
                    statusListener.onAllLoadFinished();
                }
            }
        });
        task.setOnPhotoLoadListener(new PhotoLoadTask.OnPhotoLoadListener() {

            @Override
            public void onPhotoLoaded(Photo photo) {
                // Null photos are dropped before the fan-out, so photo listeners never receive
                // null.
                if (photo != null) {
                    for (PhotoLoadTask.OnPhotoLoadListener listener : photoLoadListeners) {
                        listener.onPhotoLoaded(photo);
                    }
                }
            }

        });
    }

    /**
     * Called when the host resumes; starts the loader and launches loading tasks.
     */
    public void onResume() {
        // start recreates missing or shut-down executors and resubmits tasks cached by an earlier
        // stop, so paused work is queued before new tasks.
        if (asyncLoader != null) {
            asyncLoader.start();
        }

        // Start events go out in this order: all, solution list, then user photo, each before its
        // task is launched.
        if (statusListener != null) {
            statusListener.onAllLoadStart();
            statusListener.onSolutionListLoadStart();
        }
        if (statusListener != null) {
            statusListener.onUserPhotoLoadStart();
        }
        launchUserPhotoLoader();

        // The scan task runs on the concurrency executor, and its callbacks go through dispatcher
        // objects that hold this manager.
        CollageSolutionScanTask task = CollageAsyncLoader.ResourceFactory.loadSolutionResources(context);

        task.setOnTaskCompletedListener(new TaskCompletionDispatcher(this));
        task.setOnCollageSolutionScanListener(new SolutionScanDispatcher(this));
    }

    /**
     * Called when the host stops; stops the loader and drops cached scan and photo tasks.
     */
    public void onStop() {
        // stop returns early while any activity is in the foreground, leaving the executors
        // running. Otherwise it moves unstarted work into the loader's caches.
        if (asyncLoader != null) {
            asyncLoader.stop();
        }

        if (asyncLoader != null) {
            // Removal follows stop so that entries just moved into the caches are considered. Only
            // entries whose runtime class equals the given class exactly are dropped, and other
            // cached entries stay for the next start.
            asyncLoader.removeCachedTasks(CollageSolutionScanTask.class);
            asyncLoader.removeCachedTasks(PhotoLoadTask.class);
        }
    }

    /**
     * All about quit.
     */
    public void quit() {
        // Passing null clears both caches entirely, so nothing resumes on a later start.
        if (asyncLoader != null) {
            asyncLoader.stop();
            asyncLoader.removeCachedTasks(null);
        }

        // The lists are emptied rather than nulled, so register and launch calls after quit still
        // find non-null lists.
        context = null;
        taskListeners.clear();
        solutionLoadListeners.clear();
        scanListeners.clear();
        photoLoadListeners.clear();
        statusListener = null;
    }

    /**
     * Register Task listener.
     *
     * @param listener target listener
     */
    public void registerTaskListener(final TaskListener listener) {
        // The first matching interface wins, in the order completion, solution load, scan, photo.
        // A listener implementing several is added to one list only, and other TaskListener types
        // are ignored.
        if (listener instanceof CollageAsyncLoader.Task.OnTaskCompletedListener) {
            taskListeners.add((CollageAsyncLoader.Task.OnTaskCompletedListener) listener);
        } else if (listener instanceof OnCollageSolutionLoadListener) {
            solutionLoadListeners.add((OnCollageSolutionLoadListener) listener);
        } else if (listener instanceof CollageSolutionScanTask.OnCollageSolutionScanListener) {
            scanListeners.add((CollageSolutionScanTask.OnCollageSolutionScanListener) listener);
        } else if (listener instanceof PhotoLoadTask.OnPhotoLoadListener) {
            photoLoadListeners.add((PhotoLoadTask.OnPhotoLoadListener) listener);
        }
    }

    /**
     * On loading status related Listener.
     *
     * @param listener target listener
     */
    public void setOnLoadingStatusChangedListener(final OnLoadingStatusChangedListener listener) {
        statusListener = listener;
    }

    /**
     * Un-register Task listener.
     *
     * @param listener target listener
     */
    public void unregisterTaskListener(final TaskListener listener) {
        // Checks run in the same order as registration, so a listener is removed from the list it
        // was added to. If it was added twice, remove drops only the first equal entry.
        if (listener instanceof CollageAsyncLoader.Task.OnTaskCompletedListener) {
            taskListeners.remove(listener);
        } else if (listener instanceof OnCollageSolutionLoadListener) {
            solutionLoadListeners.remove(listener);
        } else if (listener instanceof CollageSolutionScanTask.OnCollageSolutionScanListener) {
            scanListeners.remove(listener);
        } else if (listener instanceof PhotoLoadTask.OnPhotoLoadListener) {
            photoLoadListeners.remove(listener);
        }
    }
}
