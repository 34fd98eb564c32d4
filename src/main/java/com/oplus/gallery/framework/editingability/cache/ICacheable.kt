package com.oplus.gallery.framework.editingability.cache

import java.io.Serializable

// 支持缓存对象的数据进行存储和加锁操作
interface ICacheable : Serializable, IContentLock {

    val key: String

    val width: Int

    val height: Int

    val size: Int

    fun getContentSize(): Int

    /**
     * Save and load report success as a boolean, so callers must check the result rather than
     * expect an exception.
     */
    fun saveContentToFile(filePath: String): Boolean

    fun loadContentFromFile(filePath: String): Boolean

    fun recycle()

    fun isRecycle(): Boolean

    val supportCache: Int

    fun supportCache(supportType: Int): Boolean
}
