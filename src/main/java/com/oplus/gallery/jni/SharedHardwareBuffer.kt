/*
 * Wraps a native buffer handle that the companion's create overloads get from native code, either
 * from a width and height or from an existing HardwareBuffer. Both overloads return null when the
 * native side gives back zero. Each instance method passes the stored handle to a matching
 * external function. The native library is loaded in static initialization, before any of those
 * calls can run.
 */
package com.oplus.gallery.jni

import android.hardware.HardwareBuffer

@Suppress("TooManyFunctions")
class SharedHardwareBuffer private constructor(
    private var nativePtr: Long
) {

    /**
     * Get the [HardwareBuffer] held by this object.
     */
    fun getHardwareBuffer(): HardwareBuffer {
        return getHardwareBuffer(nativePtr)
    }


    /**
     * Create a sync fence
     * @return Fence file descriptor
     */
    @Suppress("SwallowedException")
    fun createFence(): Int {
        return createFence(nativePtr)
    }


    /**
     * Wait a sync fence
     * @param fd File descriptor of sync fence
     */
    @Suppress("SwallowedException")
    fun waitFence(fd: Int): Boolean {
        return waitFence(nativePtr, fd)
    }


    /**
     * Bind to texture
     * @param target Texture target
     * @param textureId Target texture
     */
    fun bindTexture(target: Int, textureId: Int): Boolean {
        return bindTexture(nativePtr, target, textureId)
    }


    /**
     *  Release HardwareBuffer
     */
    @JvmOverloads
    fun release(force: Boolean = false) {
        // Because of @JvmOverloads, Java callers also get a release() with no argument, which
        // passes false for force.
        release(nativePtr, force = force)
    }

    @Suppress("unused")
    private external fun createFence(ptr: Long): Int

    @Suppress("unused")
    private external fun waitFence(ptr: Long, fd: Int): Boolean

    @Suppress("unused")
    private external fun getHardwareBuffer(ptr: Long): HardwareBuffer

    @Suppress("unused")
    private external fun bindTexture(ptr: Long, target: Int, textureId: Int): Boolean

    @Suppress("unused")
    private external fun release(ptr: Long, force: Boolean)

    companion object {
        // A handle equal to zero counts as a failed native creation.
        private const val INVALID_NATIVE_PTR: Long = 0L

        init {
            // The companion init runs during the class's static initialization, so both the
            // instance and companion external methods are linked before first use.
            System.loadLibrary("sharedhardwarebuffer")
        }

        @JvmStatic
        fun create(width: Int, height: Int): SharedHardwareBuffer? {
            // The width and height reach native code unchanged; no range check happens on this
            // side.
            val ptr = createBySize(width, height)
            return if (ptr != INVALID_NATIVE_PTR) SharedHardwareBuffer(ptr) else null
        }

        @JvmStatic
        fun create(hardwareBuffer: HardwareBuffer): SharedHardwareBuffer? {
            val ptr = createByHardwareBuffer(hardwareBuffer)
            return if (ptr != INVALID_NATIVE_PTR) SharedHardwareBuffer(ptr) else null
        }

        @Suppress("unused")
        private external fun createBySize(width: Int, height: Int): Long

        @Suppress("unused")
        private external fun createByHardwareBuffer(hardwareBuffer: HardwareBuffer): Long
    }
}
