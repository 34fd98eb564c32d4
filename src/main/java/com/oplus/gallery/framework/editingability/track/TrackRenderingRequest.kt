/*
 * Collects the layers composed at one frame time for a single track, plus an optional transition.
 * The Builder builds each LayerRenderingRequest as soon as it is appended, so layer order follows
 * call order. build refuses to produce a request until a presentation timestamp has been set and
 * at least one layer has been added.
 */
package com.oplus.gallery.framework.editingability.track

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage

/**
 * 这个类表示在一个时间点, 多个专业层的合成
 *
 * see [FrameRenderingRequest]
 */
class TrackRenderingRequest private constructor(
    val layers: List<LayerRenderingRequest>,
    val transition: AvTransitionUsage?
) {

    /**
     * [TrackRenderingRequest] 的 Builder
     */
    class Builder {
        /**
         * Checked by build, but not passed on to the built request.
         */
        private var presentationTimestamp: Timestamp? = null

        private val layers = ArrayList<LayerRenderingRequest>()

        private var avTransition: AvTransitionUsage? = null

        /**
         * The layer is built from the scope right away, so any failure in building it surfaces
         * here rather than in build.
         */
        fun appendTrackRenderingRequest(buildScope: LayerRenderingRequest.Builder.() -> Unit): Builder {
            layers += LayerRenderingRequest.Builder().apply(buildScope).build()
            return this
        }

        /**
         * A second call replaces the earlier transition. Without any call, the request's
         * transition is null.
         */
        fun setAvTransition(transitionUsage: AvTransitionUsage): Builder {
            avTransition = transitionUsage
            return this
        }

        fun setPresentationTimestamp(timestamp: Timestamp): Builder {
            presentationTimestamp = Timestamp(timestamp)
            return this
        }

        fun build(): TrackRenderingRequest {
            if (presentationTimestamp == null) {
                throw IllegalArgumentException("The frame PTS must be specified")
            }

            if (layers.isEmpty()) {
                throw IllegalArgumentException("layerRenderingRequests need to have value")
            }

            return TrackRenderingRequest(layers, avTransition)
        }
    }
}
