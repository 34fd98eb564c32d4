package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.scene.limit.ISceneReceiver

class SceneDispatchLogger(
    private val scene: Int,
    private val receivers: ArrayList<ISceneReceiver>
) : () -> String? {

    /** Invokes the scene dispatch logger.
     *
     * @return The scene dispatch logger message.
     */
    override fun invoke(): String? {
        // receivers.size is read at invoke time, so it reflects the list when the message is
        // logged.
        return "dispatch: scene=${scene} size=${receivers.size}"
    }
}
