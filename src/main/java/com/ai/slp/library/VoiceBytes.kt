/*
 * Used to decide per chunk whether an incoming audio array must be copied. A caller that passes
 * the same buffer object again, while the earlier chunk may still be held elsewhere, gets a
 * private copy each time. init forgets the last array, so the next call copies again.
 */
package com.ai.slp.library

/**
 * 与上一次传入的是同一数组（或首次调用）时返回其副本，否则直接返回传入的数组
 */
internal class VoiceBytes {
    // 上一次传入的数组
    private var bytes : ByteArray? = null

    fun getBytes(byte: ByteArray) : ByteArray {
        val data = if (bytes == null || bytes === byte) {
            byte.copyOf()
        } else {
            byte
        }
        bytes = byte
        return data
    }

    fun init() {
        bytes = null;
    }
}
