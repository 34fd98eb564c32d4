/*
 * Describes one frame to render at a sample timestamp. It carries a request code, a sink
 * description key, an editing state and an ordered list of per-track requests, and each track
 * request holds layers with their effect chains. Instances are made through the nested Builder,
 * which requires a presentation timestamp before build. The request also acts as its own reply:
 * each sink and rendering callback is forwarded to a FrameRenderingReplyImpl that wraps the
 * optional reply given at construction. toStringTest walks the track, layer and effect nesting to
 * produce a readable dump.
 */
package com.oplus.gallery.framework.editingability.track

import com.oplus.gallery.framework.abilities.editing.editor.EditingState
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp

class FrameRenderingRequest(
    val sampleTimestamp: Timestamp,
    val requestCode: Int,
    val sinkDescriptionKey: String,
    val trackRenderingRequests: List<TrackRenderingRequest>,
    val state: EditingState,
    reply: IFrameRenderingReply?
) : IFrameRenderingReply {

    /**
     * All six callbacks below go through this wrapper. It is built with the reply as given,
     * including null when the builder never received one.
     */
    private val replyImpl: FrameRenderingReplyImpl = FrameRenderingReplyImpl(reply)

    /**
     * Lists the global keys first, then the others, two entries per line.
     */
    private fun getArguments(arguments: Map<String, Any?>): String {
        val formatString = StringBuilder()
        var lineBreakCounter = 0
        for ((key, value) in arguments) {
            if (key.startsWith("global_key")) {
                formatString.append("[ $key = $value ], ")
                lineBreakCounter++
                if (lineBreakCounter % 2 == 0) {
                    // Each append ends in ", ", so the last character is a space. Removing it
                    // leaves the comma at the end of the line before the newline and indent.
                    // Example: keys global_key_a, global_key_b and x give "[ global_key_a = 1 ], [
                    // global_key_b = 2 ]," on one line, then "[ x = 3 ]," on the next once trim
                    // drops the trailing space.
                    formatString.deleteCharAt(formatString.length - 1)
                    formatString.append("\n          ")
                }
            }
        }
        // A separate counter lets the other keys pair up on their own. With an odd number of
        // global keys, the first other entry continues on the last global line.
        var otherLineBreakCounter = 0
        for ((key, value) in arguments) {
            if (!key.startsWith("global_key")) {
                formatString.append("[ $key = $value ], ")
                otherLineBreakCounter++
                if (otherLineBreakCounter % 2 == 0) {
                    formatString.deleteCharAt(formatString.length - 1)
                    formatString.append("\n          ")
                }
            }
        }
        // trim removes the trailing space or the indent left after a final line break; an empty
        // map yields an empty string.
        return formatString.toString().trim()
    }

    fun toStringTest(): String {
        // Nests the dump as request, then tracks, then layers, then effects. A missing transition
        // prints null, and a layer without effects prints [empty]. Otherwise the effect names are
        // joined with -> before each effect's arguments and uiOverlayArg are listed through
        // getArguments.
        return """
        
${"【FrameRenderingRequest begin】 requestCode = " + requestCode +
                "\n    sinkDescriptionKey = " + sinkDescriptionKey +
                "\n    sampleTimestamp = " + sampleTimestamp +
                "\n    state = " + state.name + '\n' +
                trackRenderingRequests.joinToString("\n") { requestItem ->
                    "    【TrackRenderingRequest begin】\n        transition = " +
                        requestItem.transition?.transition?.name + '\n' +
                        requestItem.layers.joinToString("\n") { layerItem ->
                            "        【LayerRenderingRequest begin】\n            Frame: AvAsset.uri = " +
                                layerItem.frame.assetReference.source +
                                ", AvAsset.type = " + layerItem.frame.assetReference.type.name +
                                ", position = " + layerItem.frame.position +
                                " \n            LayerType = " + layerItem.layerType.name +
                                "\n            Effect size = " + layerItem.effects.size + '\n' +
                                (if (layerItem.effects.isEmpty()) "            layer.effects = [empty]"
                                else "            " +
                                    layerItem.effects.joinToString(" -> ", "[ ", " ]") { it.effect.name } + '\n' +
                                    layerItem.effects.joinToString("\n") { effectItem ->
                                        "            【Effect begin effect.name = ${effectItem.effect.name} ##】" +
                                            "\n                arguments: " + getArguments(effectItem.arguments) +
                                            "\n                uiOverlayArg: " + getArguments(effectItem.uiOverlayArg) +
                                            "\n            【Effect end】"
                                    }) +
                                " \n        【LayerRenderingRequest end】\n"
                        } +
                        "    【TrackRenderingRequest end】\n"
                }
            }【FrameRenderingRequest end】
        """.trimIndent()
    }

    override fun sinkSuccess(current: Timestamp, duration: Timestamp) {
        replyImpl.sinkSuccess(current, duration)
    }

    override fun sinkFailed(code: Int, errorMessage: String) {
        replyImpl.sinkFailed(code, errorMessage)
    }

    override fun sinkCancel(cause: String) {
        replyImpl.sinkCancel(cause)
    }

    override fun renderingSuccess() {
        replyImpl.renderingSuccess()
    }

    override fun renderingFailed(code: Int, errorMessage: String) {
        replyImpl.renderingFailed(code, errorMessage)
    }

    override fun renderingCancel(cause: String) {
        replyImpl.renderingCancel(cause)
    }

    class Builder {
        private var presentationTimestamp: Timestamp? = null
        /**
         * Defaults used when the matching setter is never called: request code 0, previewing state
         * and no reply.
         */
        private var requestCode: Int = 0
        private val trackRenderingRequests = mutableListOf<TrackRenderingRequest>()
        private var state: EditingState = EditingState.PREVIEWING
        private var sinkDescriptionKey: String = ""
        private var reply: IFrameRenderingReply? = null

        fun setPresentationTimestamp(timestamp: Timestamp): Builder {
            // Stores a new Timestamp built from the argument instead of keeping the caller's
            // reference.
            this.presentationTimestamp = Timestamp(timestamp)
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun appendTrackRenderingRequest(buildScope: TrackRenderingRequest.Builder.() -> Unit): Builder {
            // The track request is built right away from a fresh builder configured by the lambda.
            // Tracks keep the order in which they are appended.
            trackRenderingRequests.add(TrackRenderingRequest.Builder().apply(buildScope).build())
            return this
        }

        fun setState(pipelineState: EditingState): Builder {
            this.state = pipelineState
            return this
        }

        fun setSinkDescriptionKey(descriptionKey: String): Builder {
            this.sinkDescriptionKey = descriptionKey
            return this
        }

        fun setFrameRenderingReply(renderingReply: IFrameRenderingReply): Builder {
            this.reply = renderingReply
            return this
        }

        fun build(): FrameRenderingRequest {
            // Throws IllegalArgumentException with this message when no timestamp was set, so the
            // !! below cannot fail.
            requireNotNull(presentationTimestamp) {
                "The frame PTS must be specified"
            }
            return FrameRenderingRequest(
                presentationTimestamp!!, requestCode, sinkDescriptionKey, trackRenderingRequests, state, reply
            )
        }

    }

    companion object {

    }
}
