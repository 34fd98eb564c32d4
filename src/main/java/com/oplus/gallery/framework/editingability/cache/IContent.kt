package com.oplus.gallery.framework.editingability.cache

import android.graphics.Bitmap
import java.io.Serializable

/**
 * 图像内容相关接口
 */
interface IContent : Serializable, IContentLock {
    fun getContentSize(): Int

    /**
     * Both content forms are nullable, so callers must handle either one being absent.
     */
    val bitmap: Bitmap?

    val byteArray: ByteArray?
}
