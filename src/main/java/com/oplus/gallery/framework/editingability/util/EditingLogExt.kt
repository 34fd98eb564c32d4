/*
 * Adds GLog helpers that put "Editor#" in front of every tag and pass the call to the log method
 * of the same level. It also adds GTrace helpers that link each trace section to log lines for a
 * request code. traceBegin pushes a TraceEntry onto a stack kept for each request code and then
 * opens a platform trace section. traceEnd closes that section, pops the newest entry for the code
 * and logs how long it took. Begin and end calls for one request code must nest, because traceEnd
 * always pops the most recent entry.
 */
package com.oplus.gallery.framework.editingability.util

import com.oplus.aiunit.vision.ElapsedTimeFormatter
import com.oplus.aiunit.vision.TraceEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.debug.emptyMsgBlock

/**
 * The tag is built by a string template, so a null tag is logged as "Editor#null".
 */
fun GLog.debug(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock) {
    d("Editor#$tag", throwable, msgBlock)
}

fun GLog.error(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock) {
    e("Editor#$tag", throwable, msgBlock)
}

fun GLog.info(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock) {
    i("Editor#$tag", throwable, msgBlock)
}

fun GLog.verbose(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock) {
    v("Editor#$tag", throwable, msgBlock)
}

fun GLog.warn(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock) {
    w("Editor#$tag", throwable, msgBlock)
}

// Open trace entries per request code; the most recent one is last
private val traceEntries: MutableMap<Int, MutableList<TraceEntry>> = mutableMapOf()

/**
 * The lock covers only the stack update and the start log, and the platform trace section opens
 * after the lock is released.
 */
fun GTrace.traceBegin(requestCode: Int, tag: String, msg: String) {
    synchronized(traceEntries) {
        // The first use of a request code creates its empty stack.
        val entries = traceEntries.computeIfAbsent(requestCode) {
            mutableListOf()
        }
        val entry = TraceEntry(requestCode, tag, "<TracingPipeline> $msg")
        GLog.d(tag) {
            "${entry.msg} start! requestCode:$requestCode"
        }
        // The entry is appended at the end so that the matching traceEnd pops it with removeLast.
        entries.add(entry)
    }
    GTrace.traceBegin(msg)
}

fun GTrace.traceEnd(requestCode: Int) {
    // The platform section is closed every time, even when no entry is stored for this request
    // code.
    GTrace.traceEnd()
    synchronized(traceEntries) {
        // If the code is unknown or its stack is empty, the block returns and nothing is logged.
        val entries = traceEntries[requestCode] ?: return@synchronized
        val traceEntry = entries.takeIf { it.isNotEmpty() }?.removeLast() ?: return@synchronized
        // endTime is set before the log block runs so the cost time uses it.
        traceEntry.endTime = System.currentTimeMillis()
        GLog.d(traceEntry.tag) {
            val builder = StringBuilder()
                .append(traceEntry.msg)
                .append(" end!!! requestCode:")
                .append(requestCode)
                .append(", CostTime:")
            ElapsedTimeFormatter.appendElapsedDiff(traceEntry.endTime, traceEntry.startTime, builder)
        }
    }
}
