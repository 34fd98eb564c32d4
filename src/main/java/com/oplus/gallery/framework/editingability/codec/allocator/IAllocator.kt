package com.oplus.gallery.framework.editingability.codec.allocator

import com.oplus.gallery.framework.editingability.codec.CodecInfo
import java.io.IOException

/**
 * Allocates codecs for a CodecPool; release and reset take the pooled codec, which may be null.
 */
interface IAllocator<T> {

    @Throws(IOException::class)
    fun allocate(codecInfo: CodecInfo): T

    fun release(codec: T?)

    fun reset(codec: T?)

    val allocatingStrategy: AllocatingStrategy
}
