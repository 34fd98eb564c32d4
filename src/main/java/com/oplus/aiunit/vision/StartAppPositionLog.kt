/*
 * Builds a log line when invoked, and the adapter's itemCount is read then, not at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.sharepage.sendbyapp.ResolverRecyclerAdapter

class StartAppPositionLog(private val position: Int, private val adapter: ResolverRecyclerAdapter) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("startApp: position = ").append(position).append(", resolveInfoList.size=").append(adapter.itemCount).toString()
    }
}
