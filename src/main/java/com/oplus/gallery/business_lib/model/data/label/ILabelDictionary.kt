/*
 * Contract for a label dictionary keyed by integer id, with a default deep-copy helper that
 * implementations use to duplicate their maps.
 */
package com.oplus.gallery.business_lib.model.data.label

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

interface ILabelDictionary {
    companion object {
        private const val TAG = "ILabelDictionary"
    }
    // 选择要加载的词典
    fun pickDictionary(useCloudDictionary: Boolean)

    // 根据词典加载状态，判断词典是否可用
    fun isDictionaryUnLoaded(): Boolean

    // 设置词典状态为加载中
    fun setDictionaryLoading()

    // 更新词典
    fun addLabelDictionary(id: Int, label: String, extra: String?, moveToFront: Boolean, useCloud: Boolean)

    // 根据id查询标签名
    fun getLabelName(id: Int): String?

    // 通过序列化深拷贝对象，失败时返回null
    fun deeplyCloneObject(obj: Any): Any? {
        // Copies by writing obj with Java serialization into an in-memory buffer and reading it
        // back, so obj and everything it references must be Serializable; any failure is logged
        // and yields null.
        val baos = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        var bais: ByteArrayInputStream? = null
        var ois: ObjectInputStream? = null
        try {
            oos = ObjectOutputStream(baos)
            oos.writeObject(obj)
            bais = ByteArrayInputStream(baos.toByteArray())
            ois = ObjectInputStream(bais)
            return ois.readObject()
        } catch (e: Exception) {
            GLog.w(TAG, "deepClone, Exception = $e")
            return null
        } finally {
            // Runs on success and failure alike, closing the streams innermost first.
            IOUtils.closeQuietly(ois, bais, oos, baos)
        }
    }
}
