/*
 * Collects decoding options for one ImageDecoder.Source and applies them all through a single
 * header callback when a bitmap or drawable is decoded. Most setters store a listener in a map
 * under a fixed key, replacing any earlier one for that key, while the post processor and
 * partial-image listener sit in their own fields. The shared callback, built lazily once, reads
 * those fields and the map each time a header is decoded, so options set between decodes take
 * effect on the next one. Setters return this so calls can be chained.
 */
package com.oplus.gallery.standard_lib.codec

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.graphics.PostProcessor
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.oplus.aiunit.vision.DecoderHeaderListener
import com.oplus.aiunit.vision.ImageDecodeSizeListener
import com.oplus.aiunit.vision.ImageDecoderHeaderListener
import com.oplus.aiunit.vision.ImageDecoderOptionListener
import com.oplus.aiunit.vision.RoundedMaskPostProcessor
import com.oplus.aiunit.vision.TargetSizeHeaderListener
import java.io.IOException

class ImageDecoderWrapper(private val source: ImageDecoder.Source) {
    /**
     * Each key marks one option slot in listeners; KEY_TARGET_SAMPLE_SIZE is shared by
     * setTargetSampleSize and the two-argument setSampleSize, so setting one replaces the other.
     */
    companion object {
        private const val KEY_TARGET_SAMPLE_SIZE = "size"
        private const val KEY_SAMPLE_SIZE = "sampleSize"
        private const val KEY_CROP_RECT = "crop"
        private const val KEY_IS_MUTABLE_REQUIRED = "isMutableRequired"
        private const val KEY_COLOR_SPACE = "colorSpace"
        private const val KEY_UNPREMULTIPLIED = "unpremultiplied"
        private const val KEY_ALPHA_MASK_ENABLED = "alphaMaskEnabled"
        private const val KEY_MEMORY_SIZE_POLICY = "memorySizePolicy"
        private const val KEY_ALLOCATOR = "allocator"
        private const val KEY_ON_HEADER_DECODED_LISTENER = "onHeaderDecodedListener"
    }

    private var postProcessor: PostProcessor? = null

    private var partialImageListener: ImageDecoder.OnPartialImageListener? = null

    /**
     * A LinkedHashMap, so listeners run in insertion order; removing a key before putting it again
     * moves that option to the end, making the latest call run last.
     */
    private val listeners = mutableMapOf<String, ImageDecoder.OnHeaderDecodedListener>()

    /**
     * Captures the wrapper, not the option values, so later setter calls still reach decodes that
     * reuse this one callback.
     */
    internal val headerListenerLazy = lazy {
        ImageDecoder.OnHeaderDecodedListener { decoder, info, source ->
            postProcessor?.let { decoder.postProcessor = postProcessor }
            partialImageListener?.let { decoder.setOnPartialImageListener(partialImageListener) }
            // Stored listeners run after the post processor and partial listener are set, so any
            // of them may override those.
            listeners.forEach { el -> el.value.onHeaderDecoded(decoder, info, source) }
        }
    }

    fun setSampleSize(sampleSize: Int): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_SAMPLE_SIZE)) listeners.remove(KEY_SAMPLE_SIZE)
        // Uses KEY_SAMPLE_SIZE, separate from the target-size slot, so both can be active and the
        // later-inserted one runs last.
        listeners[KEY_SAMPLE_SIZE] = ImageDecoderHeaderListener(sampleSize, 0)
        return this
    }

    fun setCrop(subset: Rect): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_CROP_RECT)) listeners.remove(KEY_CROP_RECT)
        listeners[KEY_CROP_RECT] = DecoderHeaderListener(subset, 1)
        return this
    }

    fun setAllocator(allocator: Int): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_ALLOCATOR)) listeners.remove(KEY_ALLOCATOR)
        listeners[KEY_ALLOCATOR] = ImageDecoderHeaderListener(allocator, 1)
        return this
    }

    fun setRoundCorners(radiusX: Float, radiusY: Float): ImageDecoderWrapper {
        // Shares the postProcessor field with setPostProcessor, so whichever is called last wins.
        this.postProcessor = RoundedMaskPostProcessor(radiusX, radiusY)
        return this
    }

    fun setUnpremultipliedRequired(shouldRequire: Boolean): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_UNPREMULTIPLIED)) listeners.remove(KEY_UNPREMULTIPLIED)
        listeners[KEY_UNPREMULTIPLIED] = ImageDecoderOptionListener(shouldRequire, 2)
        return this
    }

    fun setMemorySizePolicy(memorySizePolicy: Int): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_MEMORY_SIZE_POLICY)) listeners.remove(KEY_MEMORY_SIZE_POLICY)
        listeners[KEY_MEMORY_SIZE_POLICY] = ImageDecoderHeaderListener(memorySizePolicy, 2)
        return this
    }

    fun setMutableRequired(isMutableRequired: Boolean): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_IS_MUTABLE_REQUIRED)) listeners.remove(KEY_IS_MUTABLE_REQUIRED)
        listeners[KEY_IS_MUTABLE_REQUIRED] = ImageDecoderOptionListener(isMutableRequired, 0)
        return this
    }

    fun setColorSpace(colorSpace: ColorSpace): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_COLOR_SPACE)) listeners.remove(KEY_COLOR_SPACE)
        listeners[KEY_COLOR_SPACE] = DecoderHeaderListener(colorSpace, 0)
        return this
    }

    fun setDecodeAsAlphaMaskEnabled(enabled: Boolean): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_ALPHA_MASK_ENABLED)) listeners.remove(KEY_ALPHA_MASK_ENABLED)
        listeners[KEY_ALPHA_MASK_ENABLED] = ImageDecoderOptionListener(enabled, 1)
        return this
    }

    fun setPartialImageListener(listener: ImageDecoder.OnPartialImageListener?): ImageDecoderWrapper {
        this.partialImageListener = listener
        return this
    }

    fun setHeadDecodeListener(listener: ImageDecoder.OnHeaderDecodedListener): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_ON_HEADER_DECODED_LISTENER))
            listeners.remove(KEY_ON_HEADER_DECODED_LISTENER)
        // The caller's own listener runs in its insertion position among the option listeners.
        listeners[KEY_ON_HEADER_DECODED_LISTENER] = listener
        return this
    }

    fun setPostProcessor(postProcessor: PostProcessor?): ImageDecoderWrapper {
        this.postProcessor = postProcessor
        return this
    }

    /**
     * 提供压缩尺寸
     */
    fun setTargetSampleSize(
        targetSize: Int,
        maxSize: Int,
        imagesInfo: MutableList<String>
    ): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_TARGET_SAMPLE_SIZE)) listeners
            .remove(KEY_TARGET_SAMPLE_SIZE)
        // Replaces any target size set by setSampleSize(targetWidth, targetHeight).
        listeners[KEY_TARGET_SAMPLE_SIZE] = ImageDecodeSizeListener(imagesInfo, maxSize, targetSize)
        return this
    }

    /**
     * 提供压缩后尺寸
     */
    fun setSampleSize(targetWidth: Int, targetHeight: Int): ImageDecoderWrapper {
        if (listeners.containsKey(KEY_TARGET_SAMPLE_SIZE))
            listeners.remove(KEY_TARGET_SAMPLE_SIZE)
        this.listeners[KEY_TARGET_SAMPLE_SIZE] = TargetSizeHeaderListener(
            targetWidth, targetHeight
        )
        return this
    }

    @Throws(IOException::class)
    fun decodeBitmap(): Bitmap {
        // Passes the shared callback, creating it on first use.
        return ImageDecoder.decodeBitmap(this.source, headerListenerLazy.value)
    }

    @Throws(IOException::class)
    fun decodeDrawable(): Drawable {
        return ImageDecoder.decodeDrawable(this.source, headerListenerLazy.value)
    }

    @Throws(IOException::class)
    fun decodeBitmap(listener: ImageDecoder.OnHeaderDecodedListener): Bitmap {
        // Uses only the given listener, bypassing every option configured on this wrapper.
        return ImageDecoder.decodeBitmap(this.source, listener)
    }
}
