/*
 * Creates player threads according to mode. Mode 1 makes a plain thread named threadName, mode 2
 * goes through Util.b, and every other mode goes through Util.a.
 */
package com.oplus.aiunit.vision

import java.util.concurrent.ThreadFactory

class PlayerThreadFactory(private val threadName: String, private val mode: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return when (mode) {
            1 -> Thread(runnable).also { it.name = threadName }
            2 -> com.oplus.tbl.exoplayer2.util.Util.b(threadName, runnable)
            else -> com.oplus.tbl.exoplayer2.util.Util.a(threadName, runnable)
        }
    }
}
