/*
 * Pairs one segmentation result with its layer list and exposes the passerby layers still present,
 * meaning layers marked as passerby and not yet eliminated. The existence flag and the id list are
 * rebuilt from that filtered list on each access. maxPasserbyCenterPosition takes the largest
 * remaining layer and scales its rect into mask pixels. It then scans the mask row through the
 * rect's centre for that layer's pixels and returns the midpoint as fractions of the mask width
 * and height. It returns null when no layer or usable rect is found.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.passerby

import android.graphics.PointF
import android.graphics.RectF
import com.oplus.aiunit.vision.toRect
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateHelper
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentResult
import kotlin.math.max
import kotlin.math.min

/**
 * 保存一次分割的结果和产生的图层关系，对外提供访问接口。
 */
data class PasserbyInfo(
    val segmentResult: SegmentResult,
    val layerInfoList: List<LayerInfo>,
    val groupId: Int
) {

    /**
     * Recomputed on every read by filtering layerInfoList.
     */
    val isPasserbyExist: Boolean get() = getExistPasserbyLayerIds().isNotEmpty()

    val maxPasserbyCenterPosition: PointF?
        get() {
            // This picks the remaining passerby layer with the largest mask area. A null maskRect
            // counts as area 0, and an empty list gives null.
            val tipsLayer = getExistPasserbyLayerInfoList().maxByOrNull { layerInfo ->
                val maskRect = layerInfo.maskRect
                (maskRect?.width() ?: 0f) * (maskRect?.height() ?: 0f)
            }

            // 将图层的 maskRect 从模型输出尺寸映射到 mask 尺寸
            val segmentRect = tipsLayer?.let { layer ->
                val maskRect = layer.maskRect
                if (maskRect == null) {
                    GLog.d(TAG, "[getSegmentRect] can't find position because maskRect is null ")
                    null
                } else {
                    val lnsMaskWidth = EliminateHelper.getBitmapSize(
                        segmentResult.mask.width,
                        segmentResult.mask.height
                    ).first
                    if (lnsMaskWidth > 0) {
                        // Scales from the width returned by getBitmapSize to the real mask width.
                        // For example, a 1024-wide mask with a returned width of 512 gives 2,
                        // which turns rect (10,20,30,40) into (20,40,60,80).
                        val scale = segmentResult.mask.width.toFloat() / lnsMaskWidth
                        RectF(maskRect).apply {
                            top *= scale
                            left *= scale
                            right *= scale
                            bottom *= scale
                        }.toRect()
                    } else {
                        GLog.e(TAG, "[getSegmentRect] lnsMaskWidth is less than 0, value:$lnsMaskWidth")
                        null
                    }
                }
            }
            // A missing layer and a rect that can't be mapped both end in null, so callers must
            // handle a missing position.
            if ((tipsLayer == null) || (segmentRect == null)) {
                GLog.w(TAG, "[getMaxPasserbyCenterPosition] can't get segmentRect, so return null")
                return null
            }

            val tipsLayerId = tipsLayer.id
            val centerY = segmentRect.centerY()
            // minX starts at right and maxX at left, so if no pixel on the row matches the layer
            // id, the midpoint falls back to the rect's horizontal centre.
            var minX = segmentRect.right
            var maxX = segmentRect.left
            for (x in (segmentRect.left) until (segmentRect.right)) {
                // maskArray is read row by row, using the mask width as the row stride, and each
                // entry is compared with the layer id as a byte.
                val index = centerY * segmentResult.mask.width + x
                if (segmentResult.maskArray[index] == tipsLayerId.toByte()) {
                    minX = min(x, minX)
                    maxX = max(x, maxX)
                }
            }
            // Integer midpoint, normalised below. For example, x 300 in a 1000-wide mask gives
            // 0.3.
            val centerX = (minX + maxX) / 2
            GLog.d(TAG) {
                "[getMaxPasserbyCenterPosition] tipsLayer:$tipsLayer, centerX:$centerX, centerY:$centerY"
            }
            return PointF(centerX / segmentResult.mask.width.toFloat(), centerY / segmentResult.mask.height.toFloat())
        }

    fun getExistPasserbyLayerIds(): List<Int> {
        return getExistPasserbyLayerInfoList().map { it.id }
    }

    fun getExistPasserbyLayerInfoList(): List<LayerInfo> {
        return layerInfoList.filter {
            // Keeps only layers that are both passerby and not eliminated; both the ids and the
            // centre lookup use this list.
            it.isPasserby && !it.isEliminated
        }
    }

    companion object {
        private const val TAG = "PasserbyInfo"
    }
}
