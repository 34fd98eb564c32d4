/*
 * Static entry point that passes the algorithm's asynchronous state on to a process callback,
 * forwarding every argument unchanged to GroupPhotoEngine.dispatchState.
 */
package com.oplus.gallery.framework.abilities.groupphoto.engine

import com.oplus.camera.groupphoto.aigcface.AIGCFaceGalleryJavaAPI

/**
 * 把算法的异步状态转给合照处理回调（见 [GroupPhotoEngine.dispatchState]）
 */
object GroupPhotoStateDispatcher {
    @JvmStatic
    fun dispatchState(
        engine: GroupPhotoEngine,
        processCallback: ProcessStateCallback,
        cacheData: ByteArray,
        startTime: Long,
        state: AIGCFaceGalleryJavaAPI.State?
    ) {
        GroupPhotoEngine.dispatchState(engine, processCallback, cacheData, startTime, state)
    }
}
