/*
 * Thread factory whose threads, once started, call OifaceBindUtils.instance.bindTask() and apply
 * the given priority to themselves before running the submitted task.
 */
package com.oplus.gallery.foundation.util.cpu

import android.os.Process.setThreadPriority
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class BindSmallCoreThreadFactory(private val mName: String, private val priority: Int) : ThreadFactory {

    private val threadNumber = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread {
        // The counter is shared by all threads from this factory and starts at 0, so the first one
        // is named "<mName> - BindSmallCore-0".
        val formatName = "$mName - BindSmallCore-${threadNumber.getAndIncrement()}"
        return object : Thread(runnable, formatName) {
            /**
             * This work sits in run and not in newThread because setThreadPriority(int) acts on
             * the calling thread, which is the new thread only once it runs.
             */
            override fun run() {
                OifaceBindUtils.instance.bindTask()
                setThreadPriority(priority)
                super.run()
            }
        }
    }
}
