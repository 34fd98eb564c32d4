/*
 * Runs one JUnit test method through its MethodRoadie on a separate thread, and reports a timeout
 * or any thrown error as a failure on that roadie.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.internal.runners.MethodRoadie;
import org.junit.runners.model.TestTimedOutException;

public class TimedTestRunner implements Runnable {
    public final MethodRoadie roadie;
    public final long timeoutMillis;

    public TimedTestRunner(MethodRoadie methodRoadie, long j) {
        this.roadie = methodRoadie;
        this.timeoutMillis = j;
    }

    @Override // java.lang.Runnable
    public void run() {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Future<?> submit = newSingleThreadExecutor.submit(new Callable<Object>() {
            @Override // java.util.concurrent.Callable
            public Object call() throws Exception {
                TimedTestRunner.this.roadie.runTestMethod();
                return null;
            }
        });
        // shutdown accepts no further tasks but lets the submitted test keep running, so
        // awaitTermination below waits only for that test.
        newSingleThreadExecutor.shutdown();
        try {
            // If the test has not ended within the timeout, shutdownNow interrupts the worker
            // thread.
            if (!newSingleThreadExecutor.awaitTermination(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
                newSingleThreadExecutor.shutdownNow();
            }
            // A zero wait turns a test that is still running into a TimeoutException, reported as
            // TestTimedOutException with the configured millis; a 100 ms timeout and a test
            // needing 250 ms land there.
            submit.get(0L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException unused) {
            this.roadie.addFailure(new TestTimedOutException(this.timeoutMillis, TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            // A failing test method is recorded as the ExecutionException that wraps its error,
            // and an interrupt of this thread while waiting is recorded as InterruptedException.
            this.roadie.addFailure(e);
        }
    }
}
