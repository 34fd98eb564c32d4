/*
 * Thread factory that names each thread with the given prefix plus a counter, and sets the given
 * Android thread priority from inside the new thread's run, before the task executes.
 */
package com.oplus.gallery.foundation.util.thread

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class PriorityThreadFactory(private val name: String, private val priority: Int) : ThreadFactory {
    private val threadCounter: AtomicInteger = AtomicInteger()
    override fun newThread(r: Runnable): Thread {
        // The counter starts at 0, so threads are named name-0, name-1 and so on.
        val name = name + "-" + threadCounter.getAndIncrement()
        return object : Thread(r, name) {
            override fun run() {
                Process.setThreadPriority(priority)
                super.run()
            }
        }
    }
}
