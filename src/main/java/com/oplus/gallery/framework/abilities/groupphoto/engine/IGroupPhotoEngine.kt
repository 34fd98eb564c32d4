/*
 * Engine lifecycle calls come in pairs (openLib with closeLib, init with unInit) next to
 * releaseMemory; pasteFaces returns a nullable bitmap directly, while processGroupPhoto reports
 * through a ProcessStateCallback instead of returning a value. Being AutoCloseable, an engine fits
 * in use blocks.
 */
package com.oplus.gallery.framework.abilities.groupphoto.engine

import android.graphics.Bitmap

/**
 * 合照算法引擎：加载算法库、初始化，然后贴脸或异步处理整张合照
 */
interface IGroupPhotoEngine : AutoCloseable {
    fun openLib(enginePath: String): Boolean

    fun getOptimizedImageScaleFactor(): Int

    fun closeLib(): Int

    fun cancelProcess(): Boolean

    fun init(): Boolean

    fun unInit(): Int

    fun releaseMemory(): Int

    fun isEngineSupportGroupPhoto(): Boolean

    fun getVersion(): Long

    fun pasteFaces(inOriginBmp: Bitmap, faceData: ByteArray): Bitmap?

    fun processGroupPhoto(
        inputBitmap: Bitmap,
        inputFaceData: ByteArray,
        extraData: ByteArray?,
        processCallback: ProcessStateCallback,
    )
}
