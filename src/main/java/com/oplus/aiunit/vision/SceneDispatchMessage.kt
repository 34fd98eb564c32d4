/*
 * Builds, only when invoked, the scene dispatch log line with the scene id. ReceiverLogHelper then
 * appends the size of the receiver list after the "size=" prefix.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.scene.limit.ISceneReceiver
import java.util.ArrayList

class SceneDispatchMessage(private val scene: Int, private val receivers: ArrayList<ISceneReceiver>) : () -> String? {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("dispatch: scene=").append(scene).append(" size=")
        return ReceiverLogHelper.appendListSize(receivers, builder)
    }
}
