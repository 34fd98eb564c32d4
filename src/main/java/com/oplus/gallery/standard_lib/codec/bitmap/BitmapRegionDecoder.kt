/*
 * Wraps the platform BitmapRegionDecoder behind IRegionDecoder. Each constructor builds the
 * platform decoder through a companion factory before the object exists. The path and descriptor
 * factories log a failure and leave the decoder null. From then on, width and height read 0,
 * isValid is false, isRecycled is true and decodeRegion returns null. destroyDecoder recycles and
 * drops the platform decoder, after which the object behaves the same way. The tombstone is only
 * stored and handed back.
 */
package com.oplus.gallery.standard_lib.codec.bitmap

import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import java.io.FileDescriptor
import java.io.IOException
import android.graphics.BitmapRegionDecoder as PlatformRegionDecoder

/**
 * Region decoder on the platform's BitmapRegionDecoder. A decoder made from a path or a descriptor
 * that can't be read is not valid; one made from bytes throws instead.
 */
class BitmapRegionDecoder private constructor(private var decoder: PlatformRegionDecoder?) : IRegionDecoder {
    private var tombstone: BreakpadTombstone? = null

    constructor(filePath: String, shareable: Boolean) : this(createFromPath(filePath, shareable))

    constructor(fd: FileDescriptor) : this(createFromDescriptor(fd))

    @Throws(IOException::class)
    constructor(data: ByteArray, offset: Int, length: Int) : this(createFromBytes(data, offset, length))

    override val width: Int
        get() = decoder?.width ?: 0

    override val height: Int
        get() = decoder?.height ?: 0

    override val decoderName: String = DECODER_NAME

    override fun isValid(): Boolean = decoder?.isRecycled == false

    /**
     * A null decoder counts as recycled, so one that failed to open reads as recycled and as not
     * valid.
     */
    override fun isRecycled(): Boolean = decoder?.isRecycled ?: true

    /** The platform decoder serialises its decodes, so regions are not decoded side by side. */
    override fun isSupportMultiRegionDecode(): Boolean = false

    override fun isYuvImage(type: Int): Boolean = false

    /** The platform decoder is made with this object. */
    override fun createDecoder() = Unit

    override fun destroyDecoder() {
        decoder?.recycle()
        // Clearing the field sends later calls down the null paths, so a second destroy does
        // nothing.
        decoder = null
    }

    /**
     * The result does not depend on [flag]; the two-argument form passes true.
     */
    override fun decodeRegion(rect: Rect?, options: BitmapFactory.Options?, flag: Boolean): ImageData? {
        val current = decoder ?: return null
        // A null rect means the whole image: for a 4000x3000 source the region is Rect(0, 0, 4000,
        // 3000).
        val region = rect ?: Rect(0, 0, current.width, current.height)
        // An exception from the platform decode is logged and gives null, and a null bitmap also
        // gives null.
        return runCatching { current.decodeRegion(region, options) }.onFailure {
            GLog.e(TAG, "decodeRegion failed: ${it.message}")
        }.getOrNull()?.let { ImageData(it) }
    }

    override fun decodeRegion(rect: Rect, options: BitmapFactory.Options?): ImageData? =
        decodeRegion(rect, options, true)

    override fun setTombstone(tombstone: BreakpadTombstone) {
        this.tombstone = tombstone
    }

    override fun getTombstone(): BreakpadTombstone? = tombstone

    private companion object {
        const val TAG = "BitmapRegionDecoder"
        const val DECODER_NAME = "BitmapRegionDecoder"

        @Suppress("DEPRECATION")
        fun createFromPath(filePath: String, shareable: Boolean): PlatformRegionDecoder? = kotlin.runCatching {
            PlatformRegionDecoder.newInstance(filePath, shareable)
        }.onFailure { GLog.e(TAG, "create from path failed: ${it.message}") }.getOrNull()

        @Suppress("DEPRECATION")
        fun createFromDescriptor(fd: FileDescriptor): PlatformRegionDecoder? = kotlin.runCatching {
            // Descriptor decoders are always opened with isShareable set to false.
            PlatformRegionDecoder.newInstance(fd, false)
        }.onFailure { GLog.e(TAG, "create from descriptor failed: ${it.message}") }.getOrNull()

        /**
         * Unlike the other two factories, this one does not catch. A null from the platform
         * becomes an IOException, which the bytes constructor passes on to its caller.
         */
        @Suppress("DEPRECATION")
        fun createFromBytes(data: ByteArray, offset: Int, length: Int): PlatformRegionDecoder =
            PlatformRegionDecoder.newInstance(data, offset, length, false)
                ?: throw IOException("the data can't be decoded by region")
    }
}
