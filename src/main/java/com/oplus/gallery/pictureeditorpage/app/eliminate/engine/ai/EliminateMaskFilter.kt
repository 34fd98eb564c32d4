/*
 * Turns panoramic segmentation masks into per-layer data for the eliminate feature.
 * calculateOverlapArea composites the eliminate mask with the segment mask on a canvas and reduces
 * the result to one alpha byte per pixel. It then counts pixels per layer value through
 * parseLayerArea, which gives each layer its overlap and coverage. filterAlpha8Layer and
 * splitAlpha8Layer take a raw byte mask holding one layer value per pixel and map the selected
 * values through a lookup table into ALPHA_8 bitmaps, either one merged bitmap or one per layer.
 * Every new bitmap here comes from obtainBitmap, so pooled memory is reused where the pool has a
 * match.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.aiunit.vision.LayersInOverlapCostLog
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.fillByteArray
import com.oplus.gallery.foundation.util.ext.toByteArray

object EliminateMaskFilter {

    private const val TAG = "EliminateMaskFilter"

    /**
     * 获取一个空Bitmap，优先从BitmapPools中复用
     */
    fun obtainBitmap(
        width: Int,
        height: Int,
        config: Bitmap.Config
    ): Bitmap {
        // A new bitmap is created only when the pool has none matching this size and config.
        return BitmapPools.getBitmap(width, height, config)
            ?: Bitmap.createBitmap(width, height, config)
    }

    /**
     * 计算各层对待消除区域的覆盖重叠区域
     *
     * @param segmentResult 全景图分析mask数据
     * @param mask 待消除区域遮罩图
     * @return List<OverlapLayer> 返回各个Layer的遮罩覆盖面积
     */
    fun calculateOverlapArea(segmentResult: SegmentResult, mask: Bitmap): List<OverlapLayer> {
        val start = System.currentTimeMillis()
        // The segment mask is copied to ARGB_8888 so it can be composited, and later only the copy
        // is handed to the pool.
        val maskBitmap = segmentResult.mask.copy(Bitmap.Config.ARGB_8888, false)
        val bitmap = obtainBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // The eliminate mask is drawn unscaled at the origin as the destination. With SRC_IN, the
        // segment mask drawn next keeps only pixels where that destination has alpha. Where the
        // eliminate mask is fully opaque, the result alpha equals the segment mask's alpha, and
        // outside the eliminate mask it is zero.
        canvas.drawBitmap(mask, 0F, 0F, null)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(maskBitmap, 0f, 0f, paint)

        // Only the alpha channel is kept, one byte per pixel, so each byte is a layer value. The
        // copy has to be taken before the two working bitmaps go back to the pool below.
        val bitmapAlpha = bitmap.copy(Bitmap.Config.ALPHA_8, true)
        // recycle
        BitmapPools.recycle(bitmap)
        BitmapPools.recycle(maskBitmap)
        val start1 = System.currentTimeMillis()

        // Pixels outside the eliminate mask have alpha 0, so they are all counted under index 0.
        val layerAreaArray = parseLayerArea(bitmapAlpha.toByteArray(), segmentResult.getLayersCapacity())

        val overlapLayers = mutableListOf<OverlapLayer>().run {
            val layerList = segmentResult.maskMetaData.layers

            layerList.forEach { layer ->
                val maskArea = layerAreaArray[layer.maskFlag]
                // Coverage is the overlap divided by the layer's whole area: 300 overlapping
                // pixels of a 1200 pixel layer give 0.25. A layer area of 0 gives Infinity or NaN
                // from float division.
                val maskCoverage = maskArea / layer.maskArea.toFloat()
                this.add(OverlapLayer(layer, maskArea, maskCoverage))
            }
            this.toList()
        }

        GLog.d(TAG, null, LayersInOverlapCostLog(start1))
        GLog.d(TAG) {
            LogFormatUtils.appendCostTime(
                start,
                LogTextBuilderUtils.newBuilder("[filterMask] overlapLayers:").append(overlapLayers).append(", cost time:"),
                "ms"
            )
        }
        return overlapLayers
    }

    /**
     * 平铺Layer，选择区域为白色 / 非选择区域为黑色
     */
    fun filterAlpha8Layer(
        maskArray: ByteArray,
        width: Int,
        height: Int,
        selectedLayers: List<Int>,
        isShowSelected: Boolean = true,
    ): Bitmap? {
        // An empty selection yields null instead of an all-black bitmap.
        if (selectedLayers.isEmpty()) {
            return null
        }
        val start = System.currentTimeMillis()
        // selected regionValue 255 / unselect regionValue 0
        // 构建数字映射数组 用于映射掩码图像素值（regionValue）
        val valueList: ByteArray = let {
            // The lookup table is indexed by pixel value and sized to the largest selected index
            // plus one. For layers [2, 5] it has 6 entries: entries 2 and 5 are -1 (255 unsigned)
            // when isShowSelected is true, or 2 and 5 themselves otherwise, and all other entries
            // are 0.
            val list = ByteArray(selectedLayers.max() + 1) { 0 }
            val showColor: Byte = if (isShowSelected) (-1) else 0
            selectedLayers.forEach { layerIndex ->
                list[layerIndex] = if (isShowSelected) showColor else layerIndex.toByte()
            }
            list
        }
        val selectedArray = ByteArray(maskArray.size)
        maskArray.forEachIndexed { index, flag ->
            val selectedFlag = flag.toInt() and 0xFF
            // Bytes are read unsigned. Values at or past the table end, such as 9 in the example
            // above, leave the output byte at 0, as do unselected values inside the table.
            if (selectedFlag < valueList.size) {
                selectedArray[index] = valueList[selectedFlag.toInt()]
            }
        }
        // selectedArray holds one byte per mask entry, in mask order, and is copied into the
        // ALPHA_8 bitmap.
        val bitmap = obtainBitmap(width, height, Bitmap.Config.ALPHA_8)
        bitmap.fillByteArray(selectedArray)
        GLog.d(
            TAG,
            LogFormatUtils.appendCostTime(start, StringBuilder().append("[filterAlpha8Layer]  cost time:"), "ms")
        )
        return bitmap
    }

    /**
     * 拆分Layer进行Alpha8编码，每个选中的Layer生成一个Mask Bitmap
     */
    fun splitAlpha8Layer(
        maskArray: ByteArray,
        width: Int,
        height: Int,
        selectedLayers: List<Int>,
        isShowSelected: Boolean = true,
    ): List<Bitmap>? {
        if (selectedLayers.isEmpty()) {
            return null
        }
        val start = System.currentTimeMillis()
        // selected regionValue 255 / unselect regionValue 0
        // 构建数字映射数组 用于映射掩码图像素值（regionValue）
        val valueList: ByteArray = let {
            val valueList = ByteArray(selectedLayers.max() + 1)
            val showColor: Byte = if (isShowSelected) (-1) else 0
            selectedLayers.forEach { layerIndex ->
                valueList[layerIndex] = if (isShowSelected) showColor else layerIndex.toByte()
            }
            valueList
        }

        // There is one slot per table entry, but only the slots of selected layers get an array.
        // Pixels of other values hit a null slot and are dropped, so each array holds only its own
        // layer's pixels.
        val selectedArrays: Array<ByteArray?> = arrayOfNulls(valueList.size)
        // init selectedArrays
        selectedLayers.forEach { selectedArrays[it] = ByteArray(maskArray.size) }
        maskArray.forEachIndexed { index, flag ->
            val selectedFlag = flag.toInt() and 0xFF
            if (selectedFlag < valueList.size) {
                selectedArrays[selectedFlag.toInt()]?.set(index, valueList[selectedFlag.toInt()])
            }
        }

        // filterNotNull walks the slots by index, so bitmaps come out in ascending layer order
        // whatever the order of selectedLayers, and a layer listed twice yields a single bitmap.
        // With isShowSelected false, a selected layer 0 maps to 0, so its bitmap stays empty.
        val bitmapList = selectedArrays.filterNotNull().map { layerValueArray ->
            val bitmap = obtainBitmap(width, height, Bitmap.Config.ALPHA_8)
            bitmap.fillByteArray(layerValueArray)
            bitmap
        }
        GLog.d(
            TAG,
            LogFormatUtils.appendCostTime(start, LogTextBuilderUtils.newBuilder("splitAlpha8Layer cost time:"), "ms")
        )
        return bitmapList
    }

}
