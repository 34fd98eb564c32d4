/*
 * A JUnit Request that builds its Runner on the first getRunner call and returns the same one
 * afterwards. Subclasses supply createRunner.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.runner.Request;
import org.junit.runner.Runner;

public abstract class LazyRunnerRequest extends Request {
    /**
     * Marked volatile so the unlocked first check sees a runner fully published by another thread.
     */
    public volatile Runner runner;
    public final Lock lock = new ReentrantLock();

    public abstract Runner createRunner();


    @Override
    public final Runner getRunner() {
        if (this.runner == null) {
            this.lock.lock();
            try {
                // The second check under the lock makes concurrent first callers create just one
                // runner. A null result from createRunner is not cached, so it is retried.
                if (this.runner == null) {
                    this.runner = createRunner();
                }
            } finally {
                this.lock.unlock();
            }
        }
        return this.runner;
    }
}
