/*
 * Turns CameraRearData into ArcBuff inputs for the rear engine. Bitmaps and encoded images are
 * converted to YUV in native memory, while raw YUV bytes are copied into a direct buffer whose
 * native address the ArcBuff carries. Those direct buffers are parked in previewBuffer and
 * saveBuffer so they stay reachable until RearPortraitBlurEngine.release drops them.
 */
@file:JvmName("RearPortraitBlurEngineKt")

package com.oplus.gallery.portraitblur.processor

import android.graphics.BitmapFactory

import com.mivavik.app.focusshot.ArcBuff
import com.lanbetec.nativememoryjni.NativeMemory
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearData
import com.oplus.gallery.portraitblur.processor.RearPortraitBlurEngine.Companion.ARC_BUFF_TYPE_DEPTH
import com.oplus.gallery.portraitblur.processor.RearPortraitBlurEngine.Companion.ARC_BUFF_TYPE_SPOTLIGHT
import com.oplus.gallery.portraitblur.processor.RearPortraitBlurEngine.Companion.FACTOR_YUV_MEMORY_ALLOCATION

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Returns the direct buffer so the caller can hold a reference, since arcBuff only stores the raw
 * address of its memory.
 */
fun copyToNativeBuffer(it: ByteArray, nativeMemory: NativeMemory, arcBuff: ArcBuff): ByteBuffer {
    //将数组中的数据转移到temp中
    val temp = ByteBuffer.allocateDirect(it.size)
    temp.order(ByteOrder.nativeOrder())
    temp.put(it)
    //给ArcBuff赋值
    arcBuff.nativeBuff = nativeMemory.getDirectBufferAddress(temp)
    arcBuff.nativeBuffSize = it.size
    return temp
}

var previewBuffer: ByteBuffer? = null

var saveBuffer: ByteBuffer? = null

internal fun CameraRearData.asArcBuff(arcBuffType: Int = 0): ArcBuff {
    val arcBuff = ArcBuff()
    arcBuff.width = width
    arcBuff.height = height
    arcBuff.format = format
    val nativeMemory = NativeMemory()
    // A bitmap takes precedence over data; its YUV size is width × height × 1.5, e.g. 4000 × 3000
    // gives 18,000,000 bytes.
    bitmap?.apply {
        arcBuff.nativeBuff = nativeMemory.rgba2Yuv(this)
        arcBuff.nativeBuffSize =
            (this@asArcBuff.width * this@asArcBuff.height * FACTOR_YUV_MEMORY_ALLOCATION).toInt()
    } ?: data?.apply {
        if (isYuvData) {
            // With the default type 0 no branch matches, so YUV data leaves nativeBuff unset.
            when (arcBuffType) {
                ARC_BUFF_TYPE_DEPTH -> {
                    //临时赋值，用于引用
                    previewBuffer = copyToNativeBuffer(this, nativeMemory, arcBuff)
                }

                ARC_BUFF_TYPE_SPOTLIGHT -> {
                    //临时赋值，用于引用
                    saveBuffer = copyToNativeBuffer(this, nativeMemory, arcBuff)
                }
            }
        } else {
            val bitmap = BitmapFactory.decodeByteArray(this, 0, size)
            arcBuff.nativeBuff = nativeMemory.rgba2Yuv(bitmap)
            arcBuff.nativeBuffSize = (width * height * FACTOR_YUV_MEMORY_ALLOCATION).toInt()
        }
    }
    return arcBuff
}
