/*
 * Holds a segmentation result and locates the largest remaining passerby, meaning a layer flagged
 * isPasserby and not isEliminated. getMaxPasserbyCenterPosition picks that layer by maskRect area.
 * It then has getSegmentRect scale the maskRect from getBitmapSize space into mask pixels. Next it
 * scans the rect's middle row of maskArray, read row-major with a mask.width stride, for that
 * layer's id. It returns the horizontal midpoint of the matches and that row as fractions of the
 * mask size.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import kotlin.math.max
import kotlin.math.min

data class PasserbyInfo(val layerInfoList: List<LayerInfo>, val mask: Bitmap, val maskArray: ByteArray) {
    fun isPasserbyExist(): Boolean {
        return getExistPasserbyLayerIds().isNotEmpty()
    }

    fun getExistPasserbyLayerIds(): List<Int> {
        // 检测结果中可能存在多个路人ID
        return layerInfoList.filter { it.isPasserby && !it.isEliminated }.map { it.id }
    }

    /**
     * 获取当前最大路人的中心点
     *
     * @return 路人图层中心坐标(x y)，相对于掩码宽高的比例
     */
    fun getMaxPasserbyCenterPosition(): PointF? {
        // 获取检测结果中面积最大的图层
        val tipsLayer = layerInfoList.filter { it.isPasserby && !it.isEliminated }.maxByOrNull {
            (it.maskRect?.width() ?: 0f) * (it.maskRect?.height() ?: 0f)
        }
        // tipsLayer is chosen among the remaining passerby layers. A null maskRect counts as zero
        // area, and an empty list returns null here.
        val segmentRect = getSegmentRect(tipsLayer) ?: run {
            GLog.w("PasserbyInfo", "[getMaxPasserbyCenterPosition] can't get segmentRect, so return null")
            return null
        }
        // Non-null here because getSegmentRect returns null for a null layer.
        val layerId = requireNotNull(tipsLayer).id
        // Start inverted so min and max shrink onto matches; if none match, x falls back to the
        // rect's midpoint. Example: a rect spanning 10..50 with hits at 20..30 gives x=25.
        var left = segmentRect.right
        var right = segmentRect.left
        val y = segmentRect.centerY()
        for (i in segmentRect.left until segmentRect.right) {
            if (maskArray[mask.width * y + i] != layerId.toByte()) continue
            left = min(i, left)
            right = max(i, right)
        }
        val x = (left + right) / 2
        GLog.d("PasserbyInfo") {
            "[getMaxPasserbyCenterPosition] tipsLayer:$tipsLayer, centerX:$x, centerY:$y"
        }
        return PointF(x.toFloat() / mask.width, y.toFloat() / mask.height)
    }

    private fun getSegmentRect(layerInfo: LayerInfo?): Rect? {
        val results = layerInfo ?: return null

        val maskRectF = results.maskRect ?: run {
            GLog.d("PasserbyInfo", "[getSegmentRect] can't find position because maskRect is null ")
            return null
        }
        // Example: a 1920-wide mask maps to 960, so factor is 2 and a maskRect left of 100 becomes
        // 200.
        val lnsMaskWidth = EliminateHelper.getBitmapSize(mask.width, mask.height).first
        if (lnsMaskWidth <= 0) {
            GLog.e("PasserbyInfo", "[getSegmentRect] lnsMaskWidth is less than 0, value:$lnsMaskWidth")
            return null
        }
        val factor = mask.width.toFloat() / lnsMaskWidth
        val maskRect = RectF(maskRectF).apply {
            top *= factor
            left *= factor
            bottom *= factor
            right *= factor
        }
        // roundOut widens to the enclosing integer rect.
        return Rect().also { maskRect.roundOut(it) }
    }

    companion object
}
