/*
 * Sends each transfer runnable to one of three kinds of fixed-size thread pools, each backed by a
 * priority queue ordered with CloudIOComparator. Thumbnail downloads go to a shared thumbnail
 * pool. Other files go to a pool for their module and IO type when the module has a parallel
 * config, and to a shared default pool otherwise. Each pool is created on first use and then kept
 * in a static field or map. Submission returns false once the chosen pool's waiting queue has
 * reached the configured limit. Removal repeats the same routing, so the file's type, thumbnail
 * info and module config must give the same answer at execute and at remove.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudModuleParallelConfig;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Cloud transmission thread pool management class
 *
 */
public class CloudIOThreadPoolMgr {
    private static final String TAG = "CloudIOThreadPoolMgr";

    /**
     * Shared pool for non-thumbnail files whose module has no parallel config. It is sized by the
     * thread count passed on the first call to initIOExecutor.
     */
    private static ThreadPoolExecutor defaultIoFileThreadExecutor;

    /**
     * Shared pool for files that isDownloadThumb accepts. Its size is fixed when it is created,
     * from the cloud config.
     */
    private static ThreadPoolExecutor defaultThumbIoFileThreadExecutor;

    /**
     * Thread pools per module and io type
     */
    private static final Map<String, ThreadPoolExecutor> parallelFileThreadPool = new HashMap<>();


    /**
     * Private constructor; the class is used only through its static methods.
     */
    private CloudIOThreadPoolMgr() {
    }


    /**
     * Increase cloud business layer io task
     *
     * @param ioFile   ioFile
     * @param runnable runnable
     */
    public static boolean executeIoFileRunnable(CloudIOFile ioFile, @NonNull Runnable runnable) {
        // A fresh comparator is built on every call, but it only takes effect on the call that
        // creates a pool. An existing pool keeps the comparator it was created with.
        Comparator<CloudThreadPoolUtil.CloudIOFutureTask<?>> comparator = new CloudIOComparator();
        // A null config means the module has no parallel setting of its own, so the shared default
        // pool is used.
        CloudModuleParallelConfig cloudModuleParallelConfig = CloudIOConfig.getCloudModuleParallelConfig(ioFile);
        // This limits waiting tasks, not running ones, and the same limit applies to whichever
        // pool is chosen.
        int maxWaitQueueFileCount = CloudIOConfig.getMaxWaitQueueFileCount(ioFile);
        boolean result;
        // Thumbnail downloads use the thumbnail pool whatever the module config says.
        if (isDownloadThumb(ioFile)) {
            result = executeThumbIoFileRunnable(runnable, maxWaitQueueFileCount, comparator);
        } else {
            if (cloudModuleParallelConfig == null) {
                result = executeIoFileRunnableByDefault(runnable, CloudIOConfig.getMaxParallelFileCount(), maxWaitQueueFileCount, comparator);
            } else {
                // parallelFileCount only matters when this module/type pool is first created. A
                // later config value does not resize a pool that already exists.
                ThreadPoolExecutor executorService = getThreadPoolExecutor(ioFile, cloudModuleParallelConfig.getParallelFileCount(), comparator);
                int currentQueueSize = executorService.getQueue().size();
                // Example: with a limit of 20 and 20 tasks waiting, 20 <= 20 rejects the next one.
                // Tasks already handed to a thread are not in the queue, so they are not counted.
                // A limit of 0 rejects every submission.
                if (maxWaitQueueFileCount <= executorService.getQueue().size()) {
                    CloudKitLogUtil.e(TAG, "executeIoRunnable module:" + ioFile.getModule() + ", maxQueueCount:" + maxWaitQueueFileCount
                        + "<= currentQueueSize:" + currentQueueSize);
                    return false;
                }
                // PriorityBlockingQueue is unbounded, so execute queues tasks rather than
                // rejecting them once all threads are busy. The check above is the only cap.
                executorService.execute(runnable);
                result = true;
            }
        }
        return result;
    }


    /**
     * Default route: create the shared pool if it does not exist yet, then apply the same
     * waiting-queue cap as the module route.
     */
    private static boolean executeIoFileRunnableByDefault(@NonNull Runnable runnable, int maxParallelFileCount, int maxWaitQueueFileCount, Comparator<? extends Runnable> comparator) {
        // The unchecked cast lets a comparator written for CloudIOFutureTask order a Runnable
        // queue. Because the comparator casts each element, every queued element must be a
        // CloudIOFutureTask wrapping an ICloudIOTransferTask.
        initIOExecutor(maxParallelFileCount, (Comparator<? super Runnable>) comparator);
        int currentQueueSize = defaultIoFileThreadExecutor.getQueue().size();
        if (maxWaitQueueFileCount <= defaultIoFileThreadExecutor.getQueue().size()) {
            CloudKitLogUtil.e(TAG, "executeIoRunnable maxQueueCount:" + maxWaitQueueFileCount + "<= currentQueueSize:" + currentQueueSize);
            return false;
        }
        defaultIoFileThreadExecutor.execute(runnable);
        return true;
    }

    private static boolean executeThumbIoFileRunnable(@NonNull Runnable runnable, int maxWaitQueueFileCount, Comparator<? extends Runnable> comparator) {
        int keepAliveTime = 10;
        TimeUnit unit = TimeUnit.SECONDS;
        if (defaultThumbIoFileThreadExecutor == null) {
            // Without a cloud config the pool gets 2 threads. Otherwise it gets the configured
            // count capped at the processor count, so a config of 6 on a 4-core device gives 4
            // threads.
            int parallelThumbFileCount = CloudAppContext.getCloudConfig() == null ?
                2 : Math.min(CloudAppContext.getCloudConfig().getParallelThumbFileCount(), Runtime.getRuntime().availableProcessors());
            CloudKitLogUtil.w(TAG, "executeThumbIoFileRunnable threadCount:" + parallelThumbFileCount);
            // 11 is only the initial capacity of the PriorityBlockingQueue, which grows as needed.
            // Core and maximum sizes are equal, so the pool size is fixed.
            defaultThumbIoFileThreadExecutor = new CloudThreadPoolUtil.DefaultThreadPoolExecutor(parallelThumbFileCount,
                parallelThumbFileCount,
                keepAliveTime, unit,
                new PriorityBlockingQueue<Runnable>(
                    11, (Comparator<? super Runnable>) comparator),
                new CloudThreadPoolUtil.DefaultThreadFactory("ThumbIOFile"),
                new CloudThreadPoolUtil.DefaultRejectedExecutionHandler());
        }
        int currentQueueSize = defaultThumbIoFileThreadExecutor.getQueue().size();
        // Same waiting-queue cap as the other routes.
        if (maxWaitQueueFileCount <= defaultThumbIoFileThreadExecutor.getQueue().size()) {
            CloudKitLogUtil.e(TAG, "executeThumbIoFileRunnable maxQueueCount:" + maxWaitQueueFileCount + "<= currentQueueSize:" + currentQueueSize);
            return false;
        }
        defaultThumbIoFileThreadExecutor.execute(runnable);
        return true;
    }

    /**
     * Pools are looked up by CloudConfig.getModuleAndIOTypeKey(module, type), so each distinct key
     * gets its own pool.
     */
    private static ThreadPoolExecutor getThreadPoolExecutor(CloudIOFile ioFile, int parallelFileCount, Comparator<? extends Runnable> comparator) {
        String module = ioFile.getModule();
        int type = ioFile.getType();
        String moduleAndIOTypeKey = CloudConfig.getModuleAndIOTypeKey(module, type);
        ThreadPoolExecutor threadPoolExecutor = parallelFileThreadPool.get(moduleAndIOTypeKey);
        int keepAliveTime = 10;
        TimeUnit unit = TimeUnit.SECONDS;
        if (threadPoolExecutor == null) {
            threadPoolExecutor = new CloudThreadPoolUtil.DefaultThreadPoolExecutor(parallelFileCount,
                parallelFileCount,
                keepAliveTime, unit,
                new PriorityBlockingQueue<Runnable>(
                    11, (Comparator<? super Runnable>) comparator),
                new CloudThreadPoolUtil.DefaultThreadFactory("ModuleIOFile"),
                new CloudThreadPoolUtil.DefaultRejectedExecutionHandler());
            // Caches the pool under its key; later calls reuse it and ignore their
            // parallelFileCount.
            parallelFileThreadPool.put(moduleAndIOTypeKey, threadPoolExecutor);
        }
        return threadPoolExecutor;
    }


    private static void initIOExecutor(int maxParallelFileCount, Comparator<? super Runnable> comparator) {
        int keepAliveTime = 10;
        TimeUnit unit = TimeUnit.SECONDS;
        // Creates the pool only once; any later call leaves the existing pool unchanged.
        if (defaultIoFileThreadExecutor == null) {
            defaultIoFileThreadExecutor = new CloudThreadPoolUtil.DefaultThreadPoolExecutor(maxParallelFileCount,
                maxParallelFileCount,
                keepAliveTime, unit,
                new PriorityBlockingQueue<Runnable>(
                    11, comparator),
                new CloudThreadPoolUtil.DefaultThreadFactory("IOFile"),
                new CloudThreadPoolUtil.DefaultRejectedExecutionHandler());
        }
    }

    /**
     * A thumbnail download means DOWNLOAD type with non-null, non-empty thumbnail info. Any other
     * file, including an upload that carries thumbnail info, takes the module or default route.
     */
    public static boolean isDownloadThumb(CloudIOFile ioFile) {
        return ioFile.getType() == CloudIOType.DOWNLOAD.getType() && ioFile.getCloudThumbInfo() != null && !ioFile.getCloudThumbInfo().isEmpty();
    }

    /**
     * Remove cloud business layer io task
     *
     * @param ioFile   ioFile
     * @param runnable runnable Task to be removed from execution queue
     */
    public static boolean removeIoFileRunnable(CloudIOFile ioFile, @NonNull Runnable runnable) {
        // Uses the same routing as executeIoFileRunnable; if the route differs, the task is
        // searched for in the wrong pool and false is returned.
        CloudModuleParallelConfig cloudModuleParallelConfig = CloudIOConfig.getCloudModuleParallelConfig(ioFile);
        boolean removeResult;
        if (isDownloadThumb(ioFile)) {
            removeResult = removeThumbIoFileRunnable(runnable);
        } else {
            if (cloudModuleParallelConfig == null) {
                removeResult = removeIoFileRunnableByDefault(runnable);
            } else {
                removeResult = removeIoFileRunnableByModule(ioFile, runnable);
            }
        }
        return removeResult;
    }

    private static boolean removeIoFileRunnableByDefault(@NonNull Runnable runnable) {
        // A pool that was never created cannot hold the task, so the method returns false.
        if (defaultIoFileThreadExecutor == null) {
            return false;
        }
        // ThreadPoolExecutor.remove only takes out tasks still waiting in the queue. A task that
        // has already started keeps running, and the result is false.
        return defaultIoFileThreadExecutor.remove(runnable);
    }

    private static boolean removeIoFileRunnableByModule(CloudIOFile ioFile, @NonNull Runnable runnable) {
        String module = ioFile.getModule();
        int type = ioFile.getType();
        String moduleAndIOTypeKey = CloudConfig.getModuleAndIOTypeKey(module, type);
        // Uses the same key as getThreadPoolExecutor; no pool under that key means there is
        // nothing to remove.
        ThreadPoolExecutor threadPoolExecutor = parallelFileThreadPool.get(moduleAndIOTypeKey);
        if (threadPoolExecutor == null) {
            return false;
        }
        return threadPoolExecutor.remove(runnable);
    }

    private static boolean removeThumbIoFileRunnable(@NonNull Runnable runnable) {
        // Returns false when the thumbnail pool was never created.
        if (defaultThumbIoFileThreadExecutor == null) {
            return false;
        }
        return defaultThumbIoFileThreadExecutor.remove(runnable);
    }
}
