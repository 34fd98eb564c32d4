package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai

import android.graphics.Bitmap
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.fillByteArray

object EliminateMaskFilter {
    private const val TAG = "EliminateMaskFilter"

    /**
     * 过滤指定Id图层，并填充 Alpha 值为 255
     *
     * @param maskArray Alpha8 掩码数组
     * @param width 掩码宽度
     * @param height 掩码高度
     * @param selectedLayers 需要保留的图层 ID 列表
     * @param value 默认为true，则过滤的区域为255，不过滤的区域为0。为false的话，过滤后的区域为对应图层设定的id值，不过滤的区域为0
     * @return Bitmap ( Alpha 8) 仅包含指定图层，其余区域为 0
     */
    fun filterAlpha8Layer(maskArray: ByteArray, width: Int, height: Int, selectedLayers: List<Int>, value: Boolean = true): Bitmap? {
        // An empty selection yields null, not an empty bitmap.
        if (selectedLayers.isEmpty()) {
            return null
        }
        val startTime = System.currentTimeMillis()

        // 1.构建图层映射（按 alpha 值快速查找是否保留）
        val maxId = selectedLayers.max()
        // Ids index this table directly, so each selected id must lie in 0..maxId. Labels above
        // maxId keep 0.
        val lookupTable = ByteArray(maxId + 1) { 0 } // 默认都置为0，即不填充

        for (id in selectedLayers) {
            lookupTable[id] = if (value) {
                0xFF.toByte() // 即255
            } else {
                // With value false the pixel keeps its own id, written as its low 8 bits.
                id.toByte()
            }
        }

        // 2.遍历掩码，构建过滤后的数组
        // ByteArray 创建时就是全 0，因此可以省略 fill(0)
        val alpha8Array = ByteArray(maskArray.size)

        for (i in maskArray.indices) {
            val label = maskArray[i].toInt() and 0xFF
            // 标签值即作为了查询表的索引。需要确保标签值（通常为大于0的整数）不超过查询表最大索引。 否则，将跳过对该标签位置的查询保留默认值0.
            if (label < lookupTable.size) {
                // 核心逻辑：填入查询表中该标签对应的值
                alpha8Array[i] = lookupTable[label.toInt()]
            }
        }

        // 3.尝试对象池复用
        val alphaBitmap = BitmapPools.getBitmap(width, height, Bitmap.Config.ALPHA_8) ?: Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        // The bitmap may come from BitmapPools and is handed to the caller.
        alphaBitmap.fillByteArray(alpha8Array)

        GLog.d(TAG, "[filterAlpha8Layer]  cost time:" + (System.currentTimeMillis() - startTime) + "ms")
        return alphaBitmap
    }

    /**
     * 根据Id拆分多图层结果，每Id的掩码图层，并填充 Alpha 值为 255
     *
     * @param maskArray Alpha8 掩码数组
     * @param width 掩码宽度
     * @param height 掩码高度
     * @param selectedLayers 需要保留的图层 ID 列表
     * @param value 默认为true，则过滤的区域为255，不过滤的区域为0。为false的话，过滤后的区域为对应图层设定的id值，不过滤的区域为0
     * @return Bitmap ( Alpha 8) list
     */
    fun splitAlpha8Layer(maskArray: ByteArray, width: Int, height: Int, selectedLayers: List<Int>, value: Boolean = true): List<Bitmap>? {
        if (selectedLayers.isEmpty()) {
            return null
        }
        val startTime = System.currentTimeMillis()

        // 1.构建图层映射（按 alpha 值快速查找是否保留）
        val maxId = selectedLayers.max()
        val lookupTable = ByteArray(maxId + 1) { 0 } // 默认都置为0，即不填充

        // There is one output array per selected id, and duplicate ids still produce a single
        // array.
        val maskBytes = Array<ByteArray?>(maxId + 1) { null }
        for (id in selectedLayers) {
            lookupTable[id] = if (value) {
                0xFF.toByte() // 即255
            } else {
                id.toByte()
            }
            maskBytes[id] = ByteArray(maskArray.size)
        }

        // 2.遍历掩码，构建过滤后的数组
        for (i in maskArray.indices) {
            val label = maskArray[i].toInt() and 0xFF
            // 标签值即作为了查询表的索引。需要确保标签值（通常为大于0的整数），不超过查询表最大索引。否则，将跳过对该标签位置的查询保留默认值0.
            if (label < lookupTable.size) {
                // 核心逻辑：填入查询表中该标签对应的值
                maskBytes[label.toInt()]?.let { maskBytes ->
                    maskBytes[i] = lookupTable[label.toInt()]
                }
            }
        }

        // 3.尝试对象池复用
        val result = maskBytes.filterNotNull().map {
            val alphaBitmap = BitmapPools.getBitmap(width, height, Bitmap.Config.ALPHA_8) ?: Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            alphaBitmap.fillByteArray(it)
            alphaBitmap
        }
        GLog.d(TAG, "splitAlpha8Layer cost time:" + (System.currentTimeMillis() - startTime) + "ms")
        return result
    }
}
