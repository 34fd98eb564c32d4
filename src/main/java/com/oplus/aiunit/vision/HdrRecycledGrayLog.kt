/*
 * Singleton that supplies a fixed log message for a gray image found recycled during HDR
 * collection.
 */
package com.oplus.aiunit.vision

/**
 * collectForHdr 时灰度图已被回收的LOG打印内容
 */
object HdrRecycledGrayLog : Function0<String> {
    override fun invoke(): String {
        return "collectForHdr grayImage isRecycled true"
    }
}
