package com.oplus.gallery.framework.abilities.editing.session

import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

internal data class OutputConfig(
    /**
     * The resolution of output AV stream
     */
    val resolution: AvResolution,

    /**
     * The target fps of output AV stream
     */
    val fps: Float,

    /**
     * The output AV stream
     */
    val sink: IAvSink
) {
    /**
     * Same field order as the generated form; resolution and sink print through their own
     * toString.
     */
    override fun toString(): String {
        return "OutputConfig(resolution=" +
            "$resolution, fps=$fps, sink=$sink)"
    }
}
