/*
 * Fans out integer scene flags to registered receivers. sendScene returns at once and leaves
 * delivery to a coroutine on the SINGLE_UN_BUSY dispatcher. Each dispatch copies the receiver set
 * under its lock and calls the receivers outside it, so a receiver can register or unregister
 * during a round without changing who gets the current scene.
 */
package com.oplus.gallery.standard_lib.scene.limit

import com.oplus.aiunit.vision.SceneDispatchMessage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SceneDispatcher : ISceneRegistrar, ISceneSender {
    private const val TAG = "SceneDispatcher"

    /**
     * A set, so registering the same receiver twice still delivers each scene to it once.
     */
    private val receiverSet by lazy {
        HashSet<ISceneReceiver>()
    }

    private fun dispatch(scene: Int) {
        val receiverSetLocal: ArrayList<ISceneReceiver> = synchronized(receiverSet) { ArrayList(receiverSet) }
        GLog.d(TAG) { SceneDispatchMessage(scene, receiverSetLocal).invoke() }
        receiverSetLocal.forEach { sceneReceiver ->
            val szReceiverScene = sceneReceiver.supportScene()
            // A receiver gets the scene if it supports every bit of it, or if it declares no scene at all
            if ((szReceiverScene and scene) == scene || szReceiverScene == 0) {
                // For example, a receiver whose supportScene is 6 gets scene 2 (6 and 2 is 2) but
                // not scene 10 (6 and 10 is 2, not 10).
                sceneReceiver.receiveScene(scene)
            }
        }
    }

    override fun addSceneReceiver(receiver: ISceneReceiver) {
        synchronized(receiverSet) { receiverSet.add(receiver) }
    }

    override fun removeSceneReceiver(receiver: ISceneReceiver) {
        synchronized(receiverSet) { receiverSet.remove(receiver) }
    }

    override fun sendScene(scene: Int) {
        GLog.d(TAG) { "sendScene: scene=$scene" }
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            dispatch(scene)
        }
    }
}
