/*
 * Runs each command at once on the caller's thread and returns the already completed FutureTask,
 * whose result is Unit.
 */
package com.oplus.gallery.foundation.gallerypaging

import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingExecutor
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

internal class DefaultExecutor : IPagingExecutor<Unit> {

    override fun execute(command: Runnable): Future<Unit>? {
        val futureTask = FutureTask(command, Unit)
        // Any exception thrown by the command is kept in the returned future instead of
        // propagating to the caller.
        futureTask.run()
        return futureTask
    }
}
