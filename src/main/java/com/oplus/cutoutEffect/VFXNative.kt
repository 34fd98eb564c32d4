/*
 * Wraps a native effect engine that is addressed by a Long handle. The expected order is:
 * initEngine obtains the handle, createSprite builds the scene and one Sprite per texture entry,
 * and setSurface binds the output. After that the animator is started and stopped, and
 * destroyNative frees the engine and zeroes the handle that Sprite checks. initEngine and
 * createSprite each do their native work once per instance, guarded by flags that are never
 * cleared.
 */
package com.oplus.cutoutEffect

import android.content.res.AssetManager
import android.util.Log
import android.view.Surface

class VFXNative {

    companion object {
        const val TAG: String = "CutoutEffect"
        /**
         * Values accepted by setEffectType.
         */
        const val EFFECT_OS = 0
        const val EFFECT_LOS = 1

        /**
         * Runs when the class is initialized, so the library is loaded before any external method
         * is invoked.
         */
        init {
            System.loadLibrary("CutoutEffect")
        }
    }

    private var sceneCreated = false
    private var initialized = false

    var handle: Long = 0
        private set

    private val sprites = ArrayList<Sprite>()

    private external fun nativeInit(manager: AssetManager?): Long
    private external fun nativeCreateScene(handle: Long, spriteNum: Int)
    private external fun nativeSetSurface(handle: Long, surface: Surface?, width: Int, height: Int)
    private external fun nativeStartAnimator(handle: Long)
    private external fun nativeStopAnimator(handle: Long)
    private external fun nativeDestroy(handle: Long)
    private external fun nativeDestroySurface(handle: Long)
    private external fun nativeEffectType(handle: Long, type: Int)
    private external fun nativeSetBGAlpha(handle: Long, alpha: Float)


    fun initEngine(assetManager: AssetManager?) {
        if (!initialized) {
            // The flag is set before the native call, so later calls do nothing even if the handle
            // that comes back is 0.
            initialized = true
            handle = nativeInit(assetManager)
        }
    }

    fun createSprite(inResultData: ArrayList<SpritesTextureData>): ArrayList<Sprite> {
        if (!sceneCreated) {
            sceneCreated = true

            val arraySize = inResultData.size
            // The scene is sized to the list. An empty list creates a scene of 0 sprites and
            // returns an empty list.
            nativeCreateScene(handle, arraySize)

            for (index in 0 until arraySize) {
                val sprite = Sprite(this, index)
                val data = inResultData[index]
                // A rect (10, 20, 110, 70) gives a size of 100 x 50 and a center of (60, 45).
                sprite.setBitmap(
                    data.mBitmap,
                    data.mRect.right - data.mRect.left,
                    data.mRect.bottom - data.mRect.top,
                    data.mRect.centerX(), data.mRect.centerY()
                )
                sprites.add(sprite)
            }
        }
        // Later calls ignore their argument and return this same list.
        return sprites
    }


    fun setSurface(surface: Surface?, width: Int, height: Int) {
        nativeSetSurface(handle, surface, width, height)
    }

    fun startAnimator() {
        nativeStartAnimator(handle)
    }

    fun stopAnimator() {
        nativeStopAnimator(handle)
    }

    fun destroyNative() {
        nativeDestroy(handle)
        // Zeroing the handle makes Sprite's guarded calls log and skip instead of using a freed
        // engine.
        handle = 0
    }

    fun destroySurface() {
        Log.i(TAG, "destroySurface: ")
        nativeDestroySurface(handle)
    }


    fun setEffectType(value: Int) {
        nativeEffectType(handle, value)
    }

    fun setBGAlpha(value: Float) {
        var resultValue = value
        // The value is pinned to 0..1: 1.5 becomes 1, -0.3 becomes 0 and 0.4 is kept. NaN fails
        // the first test and becomes 0.
        resultValue = if (resultValue > 0) {
            if (resultValue < 1) {
                value
            } else {
                1f
            }
        } else {
            0f
        }

        nativeSetBGAlpha(handle, resultValue)
    }


}
