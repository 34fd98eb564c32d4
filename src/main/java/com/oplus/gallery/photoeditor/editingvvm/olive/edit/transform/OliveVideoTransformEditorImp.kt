/*
 * Applies and removes crop and 2D-transform effects on one NvsVideoClip through an NvsCropEditor.
 * setTransform maps the edit's clip rectangle back through the inverse of its matrix and turns the
 * four corners into vertices in source-video units, centred on the image. It then calls
 * applyCutEffect, seeks the timeline to 0 and, if a size comes back, resizes the timeline and then
 * calls the size listener. isHasTransform looks for the effects by built-in name among the clip's
 * raw fx. release removes the effects and drops the clip.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.transform

import android.text.TextUtils

import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoTrack
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.opengl.transform.Vector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditTransEffects

/**
 * 裁切编辑器，提供 Crop 和 Transform 2D 视频特效的应用与移除能力，转换后需要刷新预览，
 * 底层通过 [NvsCropEditor] 处理对应 fx，并在尺寸变化时回调通知
 * 和更新 timeline 的宽高。
 *
 */
class OliveVideoTransformEditorImp(
    nvsContext: NvsStreamingContext,
    timeline: NvsTimeline?,
    nvsVideoTrack: NvsVideoTrack?,
    clip: NvsVideoClip?
) : IOliveVideoTransformEditor {

    companion object {
        private const val TAG = "OliveVideoTransformEditorImp"
    }

    private var nvsContext: NvsStreamingContext = nvsContext
    private var timeline: NvsTimeline? = timeline
    private var clip: NvsVideoClip? = clip
    /**
     * Built once from the constructor's timeline and clip; clearing clip in release does not
     * rebuild it.
     */
    private var cropEditor: NvsCropEditor = NvsCropEditor(timeline, clip)

    /**
     * 检查 clip 上是否有指定名称的特效
     * @param clip NvsVideoClip?
     * @param effectName String?
     * @return Boolean
     */
    fun hasFxNamed(clip: NvsVideoClip?, effectName: String?): Boolean {
        if (clip == null) {
            return false
        }
        // Only raw fx are scanned; null entries are skipped, and TextUtils.equals lets a null
        // effectName match only an fx whose name is also null.
        val fxCount = clip.rawFxCount
        for (index in 0 until fxCount) {
            val fx = clip.getRawFxByIndex(index)
            if (fx == null) {
                continue
            }
            if (TextUtils.equals(fx.getBuiltinVideoFxName(), effectName)) {
                return true
            }
        }
        return false
    }

    /**
     * Clip 是否有变换或裁剪效果
     * @return Boolean
     */
    override val isHasTransform: Boolean
        get() {
            val hasTransform2D = hasFxNamed(clip, "Transform 2D")
            val hasCrop = hasFxNamed(clip, "Crop")
            return hasTransform2D || hasCrop
        }

    override fun release() {
        // Effects are removed before clip is cleared, and from then on isHasTransform returns
        // false because hasFxNamed gets a null clip.
        removeAllFx()
        clip = null
    }

    /**
     * 去除 Transform 和 Crop 特效
     */
    override fun removeAllFx() {
        cropEditor.removeRawFx()
    }

    /**
     * Called only from setTransform, and only when applyCutEffect returns a size; release does not
     * clear it.
     */
    private var onVideoSizeChangeListener: ((
        imageWidth: Int,
        imageHeight: Int,
    ) -> Unit)? = null

    /**
     * 设置视频尺寸变化的监听
     * @param listener Function2<Int?, Int?, Unit>? callback(width, height)
     */
    override fun setOnVideoSizeChangeListener(
        listener: (
            (imageWidth: Int, imageHeight: Int) -> Unit
        )?,
    ) {
        onVideoSizeChangeListener = listener
    }

    /**
     * 对 OliveVideo 进行裁剪（裁切和变换）并刷新预览。
     *
     * 根据 [OliveVideoEditTransEffects.imageRect] 和 [OliveVideoEditTransEffects.clipRect] 计算裁切顶点并交给
     * [NvsCropEditor] 应用，随后 seek 预览到 0；尺寸变化时更新 timeline 尺寸，
     * 并触发 [onVideoSizeChangeListener] 回调通知 UI 层。
     *
     * @param transEffects 裁切和变换参数
     */
    override fun setTransform(transEffects: OliveVideoEditTransEffects) {
        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 5) { "setTransform transEffects = $transEffects" }
        }
        val rect = transEffects.imageRect
        var vertices: FloatArray? = null
        // When imageRect or clipRect (checked at the else branch below) has fewer than 4 values,
        // vertices stays null, but applyCutEffect and the seek still run.
        if (rect.isEmpty() || rect.size < 4) {
            GLog.d(TAG, 3, "setCrop clipRect.imageRect so return")
        } else {
            // rect is read as left, top, right, bottom.
            val imageLeft = rect[0]
            val imageTop = rect[1]
            val imageRight = rect[2]
            val imageBottom = rect[3]
            val imageWidth = imageRight - imageLeft
            val imageHeight = imageBottom - imageTop
            // 计算裁剪矩形中心点偏移
            val centerOffsetX = imageWidth / 2f
            val centerOffsetY = imageHeight / 2f
            // 原视频尺寸
            val srcVideoWidth = transEffects.originVideoWidth
            val srcVideoHeight = transEffects.originVideoHeight
            // 计算倍率
            val multiplierX = srcVideoWidth / imageWidth
            val multiplierY = srcVideoHeight / imageHeight
            // 计算裁切的图片变形为矩形
            val originClipRect = transEffects.clipRect
            if (originClipRect.isEmpty() || originClipRect.size < 4) {
                GLog.d(TAG, 3, "setCrop clipRect.isEmpty so return")
            } else {
                // Corners in order: (left, top), (left, bottom), (right, bottom), (right, top).
                val p1 = Vector(originClipRect[0], originClipRect[1], 0f, 1)
                val p2 = Vector(originClipRect[0], originClipRect[3], 0f, 1)
                val p3 = Vector(originClipRect[2], originClipRect[3], 0f, 1)
                val p4 = Vector(originClipRect[2], originClipRect[1], 0f, 1)
                // 变换矩阵逆矩阵
                val originMatrix = transEffects.matrix
                val invertMatrix = Matrix()
                // The inverse matrix maps the clip corners back into untransformed image space;
                // the mapped p1 to p4 are read below.
                originMatrix.invert(invertMatrix)
                invertMatrix.mapVector(p1)
                invertMatrix.mapVector(p2)
                invertMatrix.mapVector(p3)
                invertMatrix.mapVector(p4)
                // x is measured from the image centre, y is negated so up is positive, and both
                // are scaled. E.g. with image 0,0,1000,500, a 2000 x 1000 source and the corner
                // mapped to (0, 0): ((0 - 500) * 2, -(0 - 250) * 2) = (-1000, 500).
                vertices = floatArrayOf(
                    (p1.x - centerOffsetX) * multiplierX,
                    -(p1.y - centerOffsetY) * multiplierY,
                    (p2.x - centerOffsetX) * multiplierX,
                    -(p2.y - centerOffsetY) * multiplierY,
                    (p3.x - centerOffsetX) * multiplierX,
                    -(p3.y - centerOffsetY) * multiplierY,
                    (p4.x - centerOffsetX) * multiplierX,
                    -(p4.y - centerOffsetY) * multiplierY
                )
            }
        }
        // 应用裁切特效（transform & crop）
        val videoSize = cropEditor.applyCutEffect(vertices)
        // Seeks to time 0 so the preview shows the new effect.
        nvsContext.seekTimeline(timeline, 0, 1, 0)

        // 调整 OliveVideo 宽高
        if (videoSize != null) {
            val sizeWidth = videoSize.width
            val sizeHeight = videoSize.height
            timeline?.changeVideoSize(sizeWidth, sizeHeight)
            onVideoSizeChangeListener?.invoke(sizeWidth, sizeHeight)
            GLog.d(TAG, 5, "changeVideoSize with * height = $sizeWidth *  $sizeHeight")
        }
    }
}
