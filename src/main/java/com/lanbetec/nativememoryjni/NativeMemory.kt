/*
 * Declares native calls for raw memory addressed by Long pointers and for converting bitmaps
 * between RGBA and YUV.
 */
package com.lanbetec.nativememoryjni

import android.graphics.Bitmap

import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool

import java.nio.ByteBuffer

class NativeMemory {

    companion object {
        /**
         * The companion initializes with the class, so the library loads before any instance can
         * make a native call.
         */
        init {
            LoadLibraryTool.loadLibrary("nativememoryjni")
        }
    }

    external fun alloc(size: Int) : Long
    external fun free(ptr: Long)
    external fun getDirectBufferAddress(directBuffer: ByteBuffer) : Long
    external fun copyBuff2ByteArray(src:Long, dst: ByteArray)

    external fun rgba2Yuv(bitmap: Bitmap) : Long
    external fun yuv2Rgba(color : Long, bitmap: Bitmap) : Boolean
}
