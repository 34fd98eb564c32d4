package com.oplus.gallery.framework.abilities.editing.session

import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

internal data class PreviewConfig(
    /**
     * The expect resolution of AV rendering target
     */
    val resolution: AvResolution,

    /**
     * The expect refreshing rate of AV rendering target
     */
    val fps: Float,

    /**
     * The target of AV rendering
     */
    val sink: IAvSink
) {
    /**
     * One-line form of all three fields; resolution prints its generated data-class string,
     * including depth.
     */
    override fun toString(): String {
        return "PreviewConfig(resolution=" + "$resolution, " + "fps=$fps, sink=$sink)"
    }
}
