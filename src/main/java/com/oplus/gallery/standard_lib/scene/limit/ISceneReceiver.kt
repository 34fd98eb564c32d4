package com.oplus.gallery.standard_lib.scene.limit

/**
 * Told of the scenes (bit flags of what the device or app is doing) that it supports.
 */
interface ISceneReceiver {
    fun receiveScene(scene: Int)

    /** The scene bits that this receiver takes; 0 takes every scene. */
    fun supportScene(): Int = 0
}
