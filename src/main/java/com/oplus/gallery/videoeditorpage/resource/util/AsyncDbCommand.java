/*
 * Runs a database task off the main thread and hands its result back on the main thread. execute()
 * submits doInBackground to one static single-thread executor shared by every command, so commands
 * run one at a time in the order they were submitted. The result, or null if doInBackground
 * throws, is then posted through MainSwitchHandler, wrapped in a DaoResultDispatcher.
 */
package com.oplus.gallery.videoeditorpage.resource.util;

import com.oplus.aiunit.vision.DaoResultDispatcher;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;
import com.oplus.gallery.videoeditorpage.resource.callback.DaoResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncDbCommand<T> {

    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public DaoResultCallback resultCallback;

    /**
     * Returns this so that setting the callback and calling execute() can be chained.
     */
    public AsyncDbCommand setResultCallback(DaoResultCallback daoResultCallback) {
        resultCallback = daoResultCallback;
        return this;
    }

    public final void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T backgroundResult = AsyncDbCommand.this.doInBackground();
                    MainSwitchHandler.getInstance().post(new DaoResultDispatcher(AsyncDbCommand.this, backgroundResult));
                } catch (Exception e) {
                    GLog.e("AsyncDbCommand", "run", e);
                    // A failure is reported as a null result rather than dropped, so a dispatch is
                    // posted on both paths.
                    final T failedResult = null;
                    MainSwitchHandler.getInstance().post(new DaoResultDispatcher(AsyncDbCommand.this, failedResult));
                }
            }
        });
    }

    public abstract T doInBackground();
}
