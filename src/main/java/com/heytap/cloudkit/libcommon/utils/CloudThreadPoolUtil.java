/*
 * Runs tasks on lazily created, process-wide executors chosen by kind of work (network, metadata,
 * statistics, logging, default and I/O scheduling), and builds fresh pools on request for slice
 * transfer and recovery. Each shared executor is created on first use under a lock on the class
 * with a second null check, and the fields are volatile so other threads see a fully built pool.
 * Every task is wrapped before submission so that, on the worker thread, OifaceBindUtils receives
 * the task's withOiface flag before the task runs. The log pool always passes false,
 * executeIOSchedulerRunnable and the executor overload of executeCallable let the caller choose,
 * and the rest pass true.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.heytap.cloudkit.libcommon.framework.OifaceBindUtils;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudThreadPoolUtil {
    /**
     * Used as milliseconds by the shared pools and as seconds by the slice transfer pool; because
     * core threads may time out, a thread idle this long exits.
     */
    public static final int KEEP_ALIVE_TIME = 10;
    public static volatile ThreadPoolExecutor netExecutor;
    public static volatile ThreadPoolExecutor metaDataExecutor;
    public static volatile ThreadPoolExecutor defaultExecutor;
    public static volatile ThreadPoolExecutor statExecutor;
    public static volatile ExecutorService logExecutor;
    public static volatile ExecutorService ioSchedulerExecutor;
    public static volatile ExecutorService metaDataSchedulerExecutor;

    /**
     * 由于存在多个线程同时初始化defaultExecutor的情况，所以需要加锁，确保只能被初始化一次
     */
    public static void initDefaultExecutor() {
        // The first check skips locking once the pool exists; the second check, inside the lock,
        // stops two racing threads from each creating a pool.
        if (defaultExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (defaultExecutor == null) {
                    // With 5 core threads, a queue of 99 and a maximum of 100, the first 5 tasks
                    // start threads and the next 99 wait in the queue. Further tasks add threads
                    // up to 100, and beyond 100 running plus 99 queued the rejection handler is
                    // called.
                    defaultExecutor = new DefaultThreadPoolExecutor(
                            5,
                            100,
                            KEEP_ALIVE_TIME,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99),
                            new DefaultThreadFactory("Default"),
                            new DefaultRejectedExecutionHandler());
                }
            }
        }
    }

    public static <T> Future<T> executeCallable(ExecutorService executor, boolean fromOiface, Callable<T> task) {
        // submit catches whatever the task throws and keeps it in the returned Future, so failures
        // surface only through Future.get.
        return executor.submit(new CloudCallable<T>(fromOiface, task));
    }

    /**
     * 这个请求线程需要绑定OIFace线程，执行耗时操作
     */
    public static void executeIOSchedulerRunnable(Runnable task) {
        // Binds by default; pass false to the two-argument overload to run unbound.
        executeIOSchedulerRunnable(true, task);
    }

    public static void executeLogRunnable(Runnable task){
        if (task == null) {
            return;
        }
        if (logExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (logExecutor == null) {
                    // One thread and a queue of 99 make log tasks run strictly in submission
                    // order. Once 99 are waiting, further tasks go to RunnableRejectionHandler.
                    logExecutor = new DefaultThreadPoolExecutor(
                            1,
                            1,
                            KEEP_ALIVE_TIME,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99),
                            new DefaultThreadFactory(getLogThreadPrefix()),
                            new RunnableRejectionHandler());
                }
            }
        }
        // Wrapping in NoOifaceRunnable forces the flag to false for every log task.
        NoOifaceRunnable oifaceRunnable = new NoOifaceRunnable(task);

        logExecutor.execute(oifaceRunnable);
    }

    /**
     * 元数据任务使用核心线程数为5的线程池
     */
    public static void executeMetaDataRunnable(Runnable task) {
        if (task == null) {
            return;
        }
        if (metaDataExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (metaDataExecutor == null) {
                    metaDataExecutor = new DefaultThreadPoolExecutor(
                            5,
                            100,
                            KEEP_ALIVE_TIME,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99),
                            new DefaultThreadFactory("MetaData"),
                            new DefaultRejectedExecutionHandler());
                }
            }
        }
        OifaceRunnable oifaceRunnable = new OifaceRunnable(task);

        metaDataExecutor.execute(oifaceRunnable);
    }

    public static void executeMetaDataSchedulerRunnable(Runnable task){
        if (task == null) {
            return;
        }
        if (metaDataSchedulerExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (metaDataSchedulerExecutor == null) {
                    // newSingleThreadExecutor has an unbounded queue and a thread that does not
                    // time out, so tasks run one at a time in order and are not rejected for lack
                    // of room.
                    metaDataSchedulerExecutor = Executors.newSingleThreadExecutor(new DefaultThreadFactory("MetaDataScheduler"));
                }
            }
        }
        OifaceRunnable oifaceRunnable = new OifaceRunnable(task);

        metaDataSchedulerExecutor.execute(oifaceRunnable);
    }

    public static void executeNetRunable(Runnable task) {
        if (task == null) {
            return;
        }
        if (netExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (netExecutor == null) {
                    netExecutor = new DefaultThreadPoolExecutor(
                            5,
                            100,
                            KEEP_ALIVE_TIME,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99),
                            new DefaultThreadFactory("Net"),
                            new DefaultRejectedExecutionHandler());
                }
            }
        }
        OifaceRunnable oifaceRunnable = new OifaceRunnable(task);

        netExecutor.execute(oifaceRunnable);
    }

    /**
     * 使用默认线程池执行任务
     */
    public static void executeRunnable(Runnable task) {
        if (task == null) {
            return;
        }
        // Shares lazy creation with direct callers of initDefaultExecutor, so defaultExecutor is
        // never null here.
        initDefaultExecutor();
        OifaceRunnable oifaceRunnable = new OifaceRunnable(task);

        defaultExecutor.execute(oifaceRunnable);
    }

    /**
     * 执行统计埋点的任务，任务队列不限长度
     */
    public static void executeStatRunnable(Runnable task) {
        if (task == null) {
            return;
        }
        if (statExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (statExecutor == null) {
                    // The queue has no length limit and so never reports itself full, which means
                    // the pool does not grow past its 5 core threads in practice.
                    statExecutor = new DefaultThreadPoolExecutor(5, 100, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(),
                            new DefaultThreadFactory("Stat"),
                            new DefaultRejectedExecutionHandler());
                }
            }
        }
        OifaceRunnable oifaceRunnable = new OifaceRunnable(task);

        statExecutor.execute(oifaceRunnable);
    }

    /**
     * 切片传输线程池
     *
     * @param sliceCount 切片数量
     */
    public static ThreadPoolExecutor getIOSliceTransferExecutor(int sliceCount) {
        // Builds a new, unshared pool on every call, with core and maximum both set to sliceCount
        // and an unbounded queue, so at most sliceCount slices run at once and the rest wait. A
        // sliceCount below 1 makes the ThreadPoolExecutor constructor throw
        // IllegalArgumentException, and idle threads exit after 10 seconds.
        ThreadPoolExecutor ioSliceTransferExecutor = new DefaultThreadPoolExecutor(sliceCount, sliceCount, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new DefaultThreadFactory("IOSliceTransfer"),
                new DefaultRejectedExecutionHandler());
        return ioSliceTransferExecutor;
    }

    /**
     * 用于恢复上传业务
     */
    public static ThreadPoolExecutor getRecoveryMetaDataExecutor(String prefix, int sliceCount) {
        // Also a new pool per call, with threads named by prefix. Unlike the slice pool its queue
        // holds 99 tasks, so work beyond sliceCount running plus 99 waiting reaches the rejection
        // handler. The local variable shadows the static metaDataExecutor field.
        ThreadPoolExecutor metaDataExecutor = new DefaultThreadPoolExecutor(
                sliceCount,
                sliceCount,
                KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(99),
                new DefaultThreadFactory(prefix),
                new DefaultRejectedExecutionHandler());

        return metaDataExecutor;
    }

    public static Handler getSwitchInitHandler() {
        HandlerThread thread = CommonMathUtils.createHandlerThread("CloudSwitch");
        // Each call creates a new Handler bound to the looper of a thread named CloudSwitch.
        return new Handler(thread.getLooper());
    }

    public static boolean isMainThread() {
        // Looper.myLooper returns null on a thread without a looper, which therefore gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static final class DefaultThreadPoolExecutor extends ThreadPoolExecutor {

        public DefaultThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                         ThreadFactory threadFactory, RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
            // Core threads also exit after keepAliveTime idle, so a pool with no work holds no
            // threads and the next task starts one again.
            allowCoreThreadTimeOut(true);
        }
    }

    public static final class DefaultThreadFactory implements ThreadFactory {
        public String prefix;
        /**
         * The counter belongs to each factory and starts at 1, so each pool numbers its threads
         * independently.
         */
        public final AtomicInteger mNumber = new AtomicInteger(1);

        public DefaultThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // For example, the factory "Net" names its threads "NetCloudThreadPool thread #1",
            // "#2" and so on.
            String name = prefix + "CloudThreadPool thread #" + mNumber.getAndIncrement();
            return new Thread(r, name);
        }
    }

    public static class DefaultRejectedExecutionHandler implements RejectedExecutionHandler {

        public DefaultRejectedExecutionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Every rejection is logged; the Runnable seen here is whatever was passed to execute
            // or submit.
            CloudKitLogUtil.w("CloudThreadPoolUtil", "rejectedExecution Runnable:" + r + " executor:" + executor);
            // Only a rejected task that itself implements RejectedRunnable gets the callback; the
            // OifaceRunnable and NoOifaceRunnable wrappers built by the execute methods do not
            // implement it.
            if (r instanceof RejectedRunnable) {
                ((RejectedRunnable) r).rejectedExecution(executor);
            }
        }
    }

    public static class RunnableRejectionHandler implements RejectedExecutionHandler {
        public RunnableRejectionHandler() {
        }
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Same callback rule as DefaultRejectedExecutionHandler but without the warning log;
            // this is the handler of the log pool.
            if (r instanceof CloudThreadPoolUtil.RejectedRunnable) {
                ((CloudThreadPoolUtil.RejectedRunnable) r).rejectedExecution(executor);
            }
        }
    }


    public static <T> void executeCallable(Callable<T> callable) {
        if (callable == null) {
            return;
        }
        initDefaultExecutor();
        Callable<T> oIfaceCallable = new CloudThreadPoolUtil.CloudCallable<T>(callable);
        // The returned Future is dropped, so an exception from the callable stays held in it and
        // is not reported.
        defaultExecutor.submit(oIfaceCallable);
    }

    public static class CloudCallable<T> implements Callable<T> {
        public final Callable<T> delegate;
        /**
         * The one-argument constructor sets this to true.
         */
        public boolean withOiface;

        public CloudCallable(Callable<T> delegate) {
            this(true, delegate);
        }

        public CloudCallable(boolean withOiface, Callable<T> delegate) {
            this.withOiface = withOiface;
            this.delegate = delegate;
        }

        @Override
        public T call() throws Exception {
            // Called on the worker thread before delegating, so the delegate runs with the flag
            // its submitter chose.
            OifaceBindUtils.getInstance().setTaskWithOiface(withOiface);
            return delegate.call();
        }
    }

    public interface RejectedRunnable {
        public void rejectedExecution(ThreadPoolExecutor executor);
    }

    public static final class OifaceRunnable implements Runnable{
        public boolean withOiface = true;
        public Runnable delegate;

        public OifaceRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        public OifaceRunnable(boolean withOiface, Runnable delegate) {
            this.withOiface = withOiface;
            this.delegate = delegate;
        }

        @Override
        public void run() {
             // Applies the flag on the worker thread before the wrapped task runs, as
             // CloudCallable does for callables.
             OifaceBindUtils.getInstance().setTaskWithOiface(withOiface);
            delegate.run();
        }
    }

    /**
     * Exactly one of callable and runnable is set, depending on which constructor built the task.
     */
    public static class CloudIOFutureTask<V> extends FutureTask<V>{
        public boolean withOiface = true;
        public Callable<V> callable;
        public Runnable runnable;

        public CloudIOFutureTask(boolean withOiface, Runnable runnable, V result) {
            super(runnable, result);
            this.withOiface = withOiface;
            this.runnable = runnable;
        }

        public CloudIOFutureTask(boolean withOiface, Callable<V> callable) {
            super(callable);
            this.withOiface = withOiface;
            this.callable = callable;
        }

        public Callable<V> getCallable() {
            return callable;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        @Override
        public void run() {
            OifaceBindUtils.getInstance().setTaskWithOiface(withOiface);
            // super.run stores the result, the exception or the cancellation. get then returns or
            // throws immediately because the task is already done, turning a stored failure into
            // the exceptions handled below.
            super.run();
            try {
                get();
            } catch (ExecutionException e) {
                CloudKitLogUtil.e("CloudThreadPoolUtil", LogTextBuilderUtils.newStringBuilder("CloudFutureTask ExecutionException exception ").append(e.getMessage()).toString());
                // The task's own exception, the cause, is passed to the default uncaught handler
                // when one is installed and the cause is non-null, so failures inside pooled tasks
                // do not stay hidden in the future.
                if (Thread.getDefaultUncaughtExceptionHandler() != null && e.getCause() != null) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e.getCause());
                }
            } catch (InterruptedException e) {
                CloudKitLogUtil.e("CloudThreadPoolUtil", LogTextBuilderUtils.newStringBuilder("CloudFutureTask InterruptedException ").append(e.getMessage()).toString());
            } catch (CancellationException e) {
                // Cancellation is only logged as a warning; nothing is rethrown.
                CloudKitLogUtil.w("CloudThreadPoolUtil", "CloudFutureTask cancelled");
            }
        }
    }


    /**
     * 由bindOiface决定该请求线程是否绑定OIFace线程，执行耗时操作
     */
    public static void executeIOSchedulerRunnable(boolean bindOiface, Runnable task) {
        if (task == null) {
            return;
        }
        if (ioSchedulerExecutor == null) {
            synchronized (CloudThreadPoolUtil.class) {
                if (ioSchedulerExecutor == null) {
                    // Single thread with an unbounded queue, so I/O scheduler tasks run serially
                    // in submission order.
                    ioSchedulerExecutor = Executors.newSingleThreadExecutor(new DefaultThreadFactory("IOScheduler"));
                }
            }
        }
        // The caller's bindOiface replaces OifaceRunnable's default of true.
        OifaceRunnable oifaceRunnable = new OifaceRunnable(bindOiface, task);

        ioSchedulerExecutor.execute(oifaceRunnable);
    }

    public static String getLogThreadPrefix(){
        // The trailing space separates this prefix from "CloudThreadPool thread #n" in log thread
        // names.
        return "CloudKitLogThread ";
    }

    public static final class NoOifaceRunnable implements Runnable{
        public Runnable delegate;

        public NoOifaceRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // The flag is set to false whatever the submitter wanted, so every log task runs
            // unbound.
            OifaceBindUtils.getInstance().setTaskWithOiface(false);
            delegate.run();
        }
    }

}
