/*
 * Drains stored exception records. The drain job is handed to handler.d.execute, and that job
 * walks the ExceptionDao iterator batch by batch. It passes each entity to
 * handler.a.recordException and removes each batch once all its entities have been passed on.
 */
package com.oplus.aiunit.vision;

import com.heytap.nearx.track.internal.ExceptionHandler;
import com.heytap.nearx.track.internal.db.ExceptionDao;
import com.heytap.nearx.track.internal.db.ExceptionEntity;

import java.util.Iterator;

public class ExceptionRecorderTask implements Runnable {
    public final ExceptionHandler handler;

    public ExceptionRecorderTask(ExceptionHandler exceptionHandler) {
        this.handler = exceptionHandler;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.handler.d.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ExceptionDao.ExceptionIterator obtainIterator = ExceptionDao.getInstance().obtainIterator();
                while (obtainIterator.hasNext()) {
                    Iterator<ExceptionEntity> it = obtainIterator.next().iterator();
                    while (it.hasNext()) {
                        ExceptionRecorderTask.this.handler.a.recordException(it.next());
                    }
                    // Removal happens only after the whole batch loop, so an exception thrown by
                    // recordException partway through leaves that batch stored in the DAO.
                    obtainIterator.remove();
                }
            }
        });
    }
}
