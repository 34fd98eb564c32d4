/*
 * Static factory entry points that hand out region and full-image decoders, all built on
 * BitmapRegionDecoder or BitmapImageDecoder. Path and descriptor overloads return null when the
 * new decoder reports isValid() false, while the byte-array overload returns it unchecked. Every
 * overload ignores its unusedFlag argument.
 */
package com.oplus.gallery.standard_lib.codec

import com.oplus.gallery.standard_lib.codec.bitmap.BitmapImageDecoder
import com.oplus.gallery.standard_lib.codec.bitmap.BitmapRegionDecoder
import java.io.FileDescriptor
import java.io.IOException
import kotlin.jvm.JvmStatic

@Deprecated("TODO zhangsan 后续重构去掉DecoderWrapper")
object DecoderWrapper {
    @JvmStatic
    fun getIRegionDecoder(filePath: String, unusedFlag: Boolean): IRegionDecoder? {
        // Delegates with flag fixed to false.
        return getIRegionDecoder(filePath, false, unusedFlag)
    }

    @JvmStatic
    fun getIRegionDecoder(filePath: String, flag: Boolean, unusedFlag: Boolean): IRegionDecoder? {
        val bitmapRegionDecoder = BitmapRegionDecoder(filePath, flag)
        return if (bitmapRegionDecoder.isValid()) {
            bitmapRegionDecoder
        } else null
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getIRegionDecoder(data: ByteArray, offset: Int, length: Int, unusedFlag: Boolean): IRegionDecoder {
        // No isValid() check here, so callers get a decoder even when setup failed.
        return BitmapRegionDecoder(data, offset, length)
    }

    @JvmStatic
    fun getIRegionDecoder(fileDescriptor: FileDescriptor, unusedFlag: Boolean): IRegionDecoder? {
        val bitmapRegionDecoder = BitmapRegionDecoder(fileDescriptor)
        return if (bitmapRegionDecoder.isValid()) {
            bitmapRegionDecoder
        } else null
    }

    @JvmStatic
    fun getImageDecoder(unusedFlag: Boolean): IImageDecoder {
        // A fresh instance is created on each call.
        return BitmapImageDecoder()
    }

}
