/*
 * Runs the photo-elimination features through a lazily created client manager, using coroutines on
 * the scope obtained by delegation to AIEliminateScope. createEliminateRequester picks one of
 * three requester classes by elimination type, and all three share the same GL scope and client
 * manager. Segmentation and passerby detection run on the ELIMINATE_ALGORTTHM dispatcher and
 * return their results through callbacks. Timings and counts are written to EliminateTrackData
 * along the way. init starts client initialization in the background, and release frees the
 * clients on the ELIMINATE_WORK dispatcher.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.utils.AILog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackData
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateOptionsParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.IEliminateEngine
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.IEliminateRequester
import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The launch calls in this class go through the scope built by AIEliminateScope from
 * editorGLScope, supplied through interface delegation.
 */
class AIEliminateEngine(private val context: Context, private val editorGLScope: IEditorGLScope) :
    IEliminateEngine,
    IAIEliminateScope by AIEliminateScope(editorGLScope) {

    /**
     * 初始化AI能力相关的通道实例使用by lazy进行实例懒加载
     */
    private val clientManager by lazy { EliminateClientManager(context) }

    /**
     * 提供擦除参数裁切
     */
    private val effectParamsHelper by lazy { EffectParamsHelper(clientManager) }

    /**
     * 创建擦除能力请求器
     *
     * @param texture 原始图像纹理
     * @param bitmap 原始图像
     * @param eliminateType 擦除类型
     * @param optionsParams 擦除options的必要参数
     * @param eliminateListener 擦除能力结果监听
     * @return 擦除能力请求器
     */
    override fun createEliminateRequester(
        texture: Texture,
        bitmap: Bitmap,
        eliminateType: EliminateType,
        optionsParams: EliminateOptionsParams,
        eliminateListener: EliminateListener,
    ): IEliminateRequester {
        // Copies only the path, segmentation, text, passerby and all-passerby fields from
        // optionsParams; the elimination type is expressed by which requester class is built
        // below.
        val requesterParams = EliminateRequesterParams(texture, bitmap, optionsParams.eliminatePath,
            optionsParams.panoramicSegmentationInfo, optionsParams.textBitmap, optionsParams.passerbyInfo,
            optionsParams.isEliminateAllPasserby)
        return when (eliminateType) {
            EliminateType.AI -> {
                EliminateTrackData.type = 1
                AIEliminateRequester(editorGLScope, clientManager, requesterParams, eliminateListener)
            }

            EliminateType.MANUAL -> {
                EliminateTrackData.type = 0
                ManualEliminateRequester(editorGLScope, clientManager, requesterParams, eliminateListener)
            }

            EliminateType.PASSERBY -> {
                // Tracking codes are 1 for AI and 0 for manual; for passerby,
                // isEliminateAllPasserby true records 2 and false records 3.
                EliminateTrackData.type = if (!optionsParams.isEliminateAllPasserby) 3 else 2
                PasserbyEliminateRequester(editorGLScope, clientManager, requesterParams, eliminateListener)
            }
        }
    }

    /**
     * 路人检测
     * @param bitmap 原始图像
     */
    override fun detectPasserby(
        bitmap: Bitmap,
        segmentResult: SegmentResult,
        callback: (eliminateResult: SegmentResult?) -> Unit,
    ) {
        GLog.d(TAG, "[detectPasserby] start")
        // The callback is invoked inside this coroutine, so it runs on the ELIMINATE_ALGORTTHM
        // dispatcher rather than the caller's thread.
        launch(Dispatchers.ELIMINATE_ALGORTTHM) {
            val labels = segmentResult.maskMetaData.labels
            if (labels != null) {
                val result = clientManager.passerbyDetectClient.detect(bitmap, segmentResult.mask, labels)
                callback(result)
                // Appended after the callback returns; a null result or missing layers adds 0,
                // otherwise it adds the number of layers flagged isPasserby.
                EliminateTrackData.passersCountList.add(result?.maskMetaData?.layers?.count { it.isPasserby } ?: 0)
            } else {
                // 缺少segmentData,不进行检测
                GLog.w(TAG, "[detectPasserby] segmentData is null, can't not detect")
                // When labels are absent, detection is skipped and the callback still receives
                // null.
                callback(null)
            }
        }
    }

    /**
     * 全景分割
     * @param bitmap 原始图像
     */
    override fun detectPhoto(
        bitmap: Bitmap,
        callback: (segmentationInfo: PanoramicSegmentationInfo?) -> Unit,
    ): Job? {
        // The Job is returned so the caller can cancel or await the segmentation.
        return launch(Dispatchers.ELIMINATE_ALGORTTHM) {
            val time = System.currentTimeMillis()
            val info = clientManager.panoramicSegmentClient.detect(bitmap)
            // Elapsed milliseconds cover only the detect call and are stored as an Int.
            EliminateTrackData.segTime = (System.currentTimeMillis() - time).toInt()
            // Counts the layers flagged isPerson, or 0 when detection returned null or no layers.
            EliminateTrackData.cntPersonCount =
                info?.segmentResult?.maskMetaData?.layers?.count { it.isPerson } ?: 0
            callback(info)
        }
    }

    /**
     * 裁切ai算法侧返回新增层
     *
     * @param originBitmap 原始图像
     * @param selectedMask 选区蒙版
     * @param isHigh api侧是否是高速联网模式
     */
    override fun extractSelectedLayer(
        originBitmap: Bitmap,
        selectedMask: Bitmap,
        isHigh: Boolean
    ): LayerInfo? {
        // Delegates to the helper, which was built with the same clientManager instance.
        return effectParamsHelper.extractSelectedLayer(originBitmap, selectedMask, isHigh)
    }

    override fun generateWatermarkBitmap(bitmap: Bitmap): Bitmap? {
        return clientManager.watermarkClient.generateWatermarkBitmap(bitmap)
    }

    /**
     * 负责当前引擎的初始化任务
     */
    override fun init() {
        // Asynchronous: init returns before the clients are ready. AILog is initialized with the
        // debug flag before clientManager.initialize().
        launch(Dispatchers.ELIMINATE_ALGORTTHM) {
            val start = System.currentTimeMillis()
            AILog.init(context, GProperty.DEBUG)
            clientManager.initialize()
            GLog.d(TAG, "[init] cost time:${System.currentTimeMillis() - start}ms")
        }
    }

    /**
     * 轨迹是否有效
     *
     * @param eliminatePath 轨迹参数
     * @param eliminateType 检测的类型
     */
    override fun isPathValid(eliminatePath: EliminatePath, eliminateType: EliminateType): Boolean {
        return when (eliminateType) {
            // A path with exactly one drawing area is valid for PASSERBY but not for AI or MANUAL,
            // which need at least two.
            EliminateType.AI, EliminateType.MANUAL -> eliminatePath.getDrawingAreaCount() > 1
            EliminateType.PASSERBY -> eliminatePath.getDrawingAreaCount() > 0
        }
    }

    /**
     * 是否是重载模式
     */
    override fun isHeightLoad(): Boolean {
        // True if either the segmentation client or the completion client reports a local run
        // type.
        val isHeightVersion = clientManager.panoramicSegmentClient.isLocalRunType() ||
                clientManager.completeClient.isLocalRunType()
        return isHeightVersion
    }

    /**
     * 资源释放
     */
    override fun release() {
        // If clientManager was never used before, accessing it here creates it just so it can be
        // released.
        launch(Dispatchers.ELIMINATE_WORK) {
            clientManager.release()
        }
    }

    companion object {
        private const val TAG = "AIEliminateEngine"
    }
}
