/*
 * Process-wide singleton that makes itself the default uncaught-exception handler while
 * remembering the previous one. When a thread dies, it snapshots the registered collectors and
 * gathers their interceptors. It then builds exception entities on a single-thread executor and
 * stores them through ExceptionDao. The dying thread blocks until that finishes, then the
 * exception goes on to the previous handler. A drain task is posted to the main looper five
 * seconds after construction and again after every fifth recorded exception.
 */
package com.oplus.nearx.track.internal;

import android.os.Handler;
import android.os.Looper;

import com.oplus.aiunit.vision.ExceptionAdapterImpl;
import com.oplus.aiunit.vision.ExceptionCollector;
import com.oplus.aiunit.vision.ExceptionDrainTask;
import com.oplus.nearx.track.ExceptionAdapter;
import com.oplus.nearx.track.TrackExceptionCollector;
import com.oplus.nearx.track.internal.db.ExceptionDao;
import com.oplus.nearx.track.internal.db.ExceptionEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Volatile so the double-checked locking in getInstance never hands other threads a partly
     * constructed instance.
     */
    public static volatile ExceptionHandler instance;
    /**
     * A set, so registering the same collector twice keeps one entry; reads and writes lock on
     * this instance.
     */
    public Set<TrackExceptionCollector> collectors = new HashSet<>();

    public final ExceptionAdapter adapter = new ExceptionAdapterImpl();

    /**
     * One worker thread runs collection tasks one at a time, so exceptionCount is only touched
     * from that thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The names the drain task reads them by. */
    public final ExceptionAdapter a = adapter;
    public final ExecutorService d = executor;
    /**
     * Bound to the main looper, so every drain task runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public int exceptionCount = 0;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler() {
        // Must be read before the next line replaces it, or the handler would forward exceptions
        // to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 5 * 1000 gives a 5000 ms delay before the first drain.
        handler.postDelayed(new ExceptionDrainTask(this), 5 * 1000);
    }

    public static ExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (ExceptionHandler.class) {
                // Second check inside the lock stops two racing threads from each building an
                // instance and installing the handler twice.
                if (instance == null) {
                    instance = new ExceptionHandler();
                }
            }
        }
        return instance;
    }

    public boolean recordException(final ExceptionEntity exceptionEntity) {
        return adapter.recordException(exceptionEntity);
    }


    public synchronized void registerExceptionCollector(TrackExceptionCollector collector) {
        collectors.add(collector);
    }

    public synchronized void unRegisterExceptionCollector(TrackExceptionCollector collector) {
        collectors.remove(collector);
    }


    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        //为了避免线程同步的问题,如果一遇到未捕获的异常,就要根据当前collectors生成一个快照
        final Set<TrackExceptionCollector> snapshot;
        synchronized (this) {
            snapshot = new HashSet<>(collectors);
        }
        FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<ExceptionInterceptor> exceptionInterceptors = new ArrayList<>();
                for (TrackExceptionCollector trackExceptionCollector : snapshot) {
                    exceptionInterceptors.add(trackExceptionCollector.getExceptionInterceptor());
                }
                List<ExceptionEntity> exceptionEntities = new ExceptionCollector(exceptionInterceptors, 1).collectEntities(thread, ex);
                ExceptionDao.getInstance().insertOrUpdate(exceptionEntities);
                // The count survives across exceptions: on the fifth it resets to 0 and posts an
                // immediate drain, so the tenth posts another.
                exceptionCount++;
                if (exceptionCount >= 5) {
                    exceptionCount = 0;
                    handler.postDelayed(new ExceptionDrainTask(ExceptionHandler.this), 0);
                }
                return true;
            }
        });

        executor.execute(task);
        try {
            // Blocks the crashing thread until entities are stored; any failure from the task is
            // swallowed by the catch below.
            task.get();
        } catch (Exception e) {
            // ignored; the default handler still runs below
        } finally {
            // Null when no default handler existed before, in which case the exception stops here.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
