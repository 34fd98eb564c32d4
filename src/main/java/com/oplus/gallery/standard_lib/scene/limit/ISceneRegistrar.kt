package com.oplus.gallery.standard_lib.scene.limit

/**
 * Where scene receivers sign up and off.
 */
interface ISceneRegistrar {
    fun addSceneReceiver(receiver: ISceneReceiver)

    fun removeSceneReceiver(receiver: ISceneReceiver)
}
