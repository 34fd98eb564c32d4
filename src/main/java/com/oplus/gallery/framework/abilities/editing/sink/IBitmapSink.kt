package com.oplus.gallery.framework.abilities.editing.sink

import android.graphics.Bitmap

/**
 * 屏幕渲染点
 */
interface IBitmapSink : IAvSink {

    /** 渲染帧 */
    fun onBitmapReceived(bitmap: Bitmap, width: Int, height: Int, orientation: Int, metadata: IAvSink.HdrMetadataFrame?)

    /**
     * 是否需要 HDR
     */
    val needHdr: Boolean

    /**
     * 类型: fixed to BITMAP so bitmap sinks need not declare their type; implementers may still
     * override it.
     */
    override val sinkType: IAvSink.AvSinkType
        get() = IAvSink.AvSinkType.BITMAP
}
