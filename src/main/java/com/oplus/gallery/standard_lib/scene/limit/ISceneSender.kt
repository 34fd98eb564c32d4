package com.oplus.gallery.standard_lib.scene.limit

/**
 * Where a scene is announced to the receivers that take it.
 */
interface ISceneSender {
    fun sendScene(scene: Int)
}
