/*
 * Holds one process-wide pair of executors for network work: a bounded pool of named threads and
 * an unbounded cached pool. Callers get the singleton through getInstance and choose submit or
 * execute for the bounded pool, or submitCached for the cached one. Submissions return the
 * FutureTask, which cancel can later pull out of the bounded queue.
 */
package com.oplus.gallery.foundation.networkaccess;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetThreadPool {
    /** 核心线程数. */
    public static final int CORE_POOL_SIZE = 3;
    /** 最大线程数. */
    public static final int MAXIMUM_POOL_SIZE = 10;
    /** 非核心线程空闲保留时间. */
    public static final long KEEP_ALIVE_TIME = 10;
    /** 任务队列容量. */
    public static final int QUEUE_CAPACITY = 1024;

    /** 单例. */
    public static volatile NetThreadPool instance;
    /**
     * With 3 core threads and a 1024-slot queue, extra threads up to 10 start only once the queue
     * is full; a submission beyond that throws RejectedExecutionException under AbortPolicy.
     */
    public final ThreadPoolExecutor executor;
    /**
     * Cached pool with no task limit, for work that must not wait behind the bounded queue.
     */
    public final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    public static class NamedThreadFactory implements ThreadFactory {
        public final ThreadGroup threadGroup;
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            // New threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            threadGroup = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        /**
         * 生成一个新的线程.
         *
         * @param runnable 需要执行的线程
         * @return 返回生成的线程
         */
        @Override
        public Thread newThread(Runnable runnable) {
            // Each name ends in the next counter value, so threads are numbered 1, 2, 3 and so on;
            // stack size 0 lets the platform choose.
            Thread thread = new Thread(threadGroup, runnable, LogTextBuilderUtils.newLogBuilder("network-thread-").append(threadNumber.getAndIncrement()).toString(), 0);
            // Threads inherit daemon status and priority from their creator, so both are reset to
            // fixed values here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    /**
     * 获取单例.
     *
     * @return 返回单例
     */
    public static NetThreadPool getInstance() {
        // Double-checked locking; the volatile field ensures a thread that sees a non-null
        // instance also sees its fully built executors.
        if (instance == null) {
            synchronized (NetThreadPool.class) {
                if (instance == null) {
                    instance = new NetThreadPool();
                }
            }
        }
        return instance;
    }

    public NetThreadPool() {
        executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),
                new NamedThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 取消一个任务.
     *
     * @param task 需要取消的任务
     */
    public void cancel(FutureTask task) {
        // Only a task still waiting in the queue is removed and cancelled; a task already running
        // or finished is left alone.
        if (executor.remove(task)) {
            task.cancel(false);
        }
    }

    /**
     * 关闭任务.
     */
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * 提交一个任务并执行.
     *
     * @param runnable 需要执行的任务
     * @return 返回一个[任务对象][FutureTask]
     */
    public FutureTask<?> submit(Runnable runnable) {
        // ThreadPoolExecutor wraps each submission in a FutureTask, which makes this cast hold for
        // the bounded pool.
        return (FutureTask<?>) executor.submit(runnable);
    }

    /**
     * 提交一个任务并执行.
     *
     * @param callable 需要执行的任务
     * @param <V> 执行结果返回的类型
     * @return 返回一个[任务对象][FutureTask]
     */
    public <V> FutureTask<V> submit(Callable<V> callable) {
        return (FutureTask<V>) executor.submit(callable);
    }

    /**
     * 提交一个任务并执行到CachedThreadPool.
     *
     * @param runnable 需要执行的任务
     * @param <V> 执行结果返回的类型
     * @return 返回一个[任务对象][FutureTask]
     */
    public <V> FutureTask<V> submitCached(Runnable runnable) {
        // Same cast relies on the cached pool also being a ThreadPoolExecutor.
        return (FutureTask<V>) cachedExecutor.submit(runnable);
    }

    /**
     * 提交一个任务并执行到CachedThreadPool.
     *
     * @param callable 需要执行的任务
     * @param <V> 执行结果返回的类型
     * @return 返回一个[任务对象][FutureTask]
     */
    public <V> FutureTask<V> submitCached(Callable<V> callable) {
        return (FutureTask<V>) cachedExecutor.submit(callable);
    }

    /**
     * 提交一个任务并执行.
     *
     * @param runnable 需要执行的任务
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
