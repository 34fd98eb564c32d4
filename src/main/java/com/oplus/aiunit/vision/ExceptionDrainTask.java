/*
 * Moves stored exception records out of the ExceptionDao by handing each one to recordException on
 * the handler's a field. Running this task only queues that work on the handler's d executor, so
 * the caller's thread returns at once.
 */
package com.oplus.aiunit.vision;

import com.oplus.nearx.track.internal.ExceptionHandler;
import com.oplus.nearx.track.internal.db.ExceptionDao;
import com.oplus.nearx.track.internal.db.ExceptionEntity;

import java.util.Iterator;

public class ExceptionDrainTask implements Runnable {
    public final ExceptionHandler handler;

    public ExceptionDrainTask(ExceptionHandler exceptionHandler) {
        this.handler = exceptionHandler;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.handler.d.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ExceptionDao.ExceptionIterator obtainIterator = ExceptionDao.getInstance().obtainIterator();
                // Works one batch at a time. Every entry in a batch is passed on before remove is
                // called for that batch, so if recordException throws partway through, that batch
                // is not removed.
                while (obtainIterator.hasNext()) {
                    Iterator<ExceptionEntity> it = obtainIterator.next().iterator();
                    while (it.hasNext()) {
                        ExceptionDrainTask.this.handler.a.recordException(it.next());
                    }
                    obtainIterator.remove();
                }
            }
        });
    }
}
