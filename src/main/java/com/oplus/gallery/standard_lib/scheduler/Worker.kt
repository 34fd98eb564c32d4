/*
 * Wraps a Job as a FutureTask that the scheduler's pool runs. run executes the job through
 * TimeoutDefect.logTimeOut, then notifies the optional FutureListener, then calls
 * JobFinishCallback.onFinish. Because the callback comes last, the scheduler frees the slot and
 * submits more work only after the listener has returned.
 */
package com.oplus.gallery.standard_lib.scheduler

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.TimeoutDefect
import com.oplus.gallery.standard_lib.thread.FutureTask

/**
 * work for worker thread <br></br>
 * reduce thread create because thread pool not destroy thread<br></br>
 */

class Worker<R : Any?>(val sessionName: String?, val job: Job<R>, private val futureListener: FutureListener<R>?, private val jobFinishCallback: JobFinishCallback) : FutureTask<R>(job) {

    override fun run() {
        TimeoutDefect.logTimeOut(toString(), TIME_OUT_MILLS) {
            super.run()
        }

        try {
            // Listener failures are caught and logged, so onFinish is still reached and the
            // running count is still decremented.
            futureListener?.onFutureDone(this)
        } catch (e: Throwable) {
            GLog.e(TAG, "run: ", e)
        }

        jobFinishCallback.onFinish(this)
    }

    /**
     * Used as the label passed to logTimeOut, naming the session and the job's class.
     */
    override fun toString(): String {
        return LogMessageBuilder.newLogBuilder("sessionName={")
                .append(sessionName)
                .append("}, job={")
                .append(job.javaClass)
                .append('}')
                .toString()
    }

    companion object {
        private const val TAG = "Worker"
        const val TIME_OUT_MILLS: Long = 2000
    }
}
