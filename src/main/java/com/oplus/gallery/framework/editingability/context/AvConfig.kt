/*
 * Exposes sink configuration by delegating each of the three sink calls to one AvSinkManager. Sink
 * registration therefore lives in the manager, and this class holds nothing beyond that reference.
 */
package com.oplus.gallery.framework.editingability.context

import com.oplus.gallery.framework.abilities.editing.context.IAvConfig
import com.oplus.gallery.framework.abilities.editing.context.IAvSinkConfig
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.editingability.sink.AvSinkManager

class AvConfig(private val sinkManager: AvSinkManager) : IAvConfig, IAvSinkConfig {

    /**
     * Returns the manager itself, not this object, so sink calls made through the result reach the
     * manager directly.
     */
    override fun getSinkConfig(): IAvSinkConfig {
        return sinkManager
    }

    /**
     * The manager's result code is passed back unchanged, here and in the two methods below.
     */
    override fun addAsDefaultSink(sinkType: IAvSink.AvSinkType, sink: IAvSink): Int {
        return sinkManager.addAsDefaultSink(sinkType, sink)
    }

    override fun addAsOnceFrameSink(sinkType: IAvSink.AvSinkType, sink: IAvSink): Int {
        return sinkManager.addAsOnceFrameSink(sinkType, sink)
    }

    override fun removeSink(sinkType: IAvSink.AvSinkType, sink: IAvSink): Int {
        return sinkManager.removeSink(sinkType, sink)
    }
}
