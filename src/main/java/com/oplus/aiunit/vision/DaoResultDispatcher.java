/*
 * Delivers a stored result to the resultCallback of an async database command when run.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.videoeditorpage.resource.callback.DaoResultCallback;
import com.oplus.gallery.videoeditorpage.resource.util.AsyncDbCommand;

public class DaoResultDispatcher implements Runnable {

    public final AsyncDbCommand command;
    public final Object result;

    public DaoResultDispatcher(AsyncDbCommand asyncDbCommand, Object obj) {
        command = asyncDbCommand;
        result = obj;
    }

    @Override
    public void run() {
        // The callback is read at run time rather than at construction, so a change made in
        // between is honored; if no callback is set, the result is dropped.
        DaoResultCallback daoResultCallback = command.resultCallback;
        if (daoResultCallback != null) {
            daoResultCallback.onResult(result);
        }
    }
}
