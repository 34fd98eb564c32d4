/*
 * Holds the pre-check objects for the preview page's tools, keyed by a numeric tool id. It also
 * runs a one-time face detection whose result is reported through onFaceDetected. onCreate
 * replaces the AI repair, AI filter and beauty pre-checks with fresh instances and starts
 * detection on the CPU dispatcher. onResume restarts detection for the top state when hasFaceMap
 * has no entry for its tag, and undo or redo copy a stored face flag into the AI repair and beauty
 * pre-checks.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoPreCheck
import com.oplus.gallery.photoeditor.common.AiFilterPreCheck
import com.oplus.gallery.pictureeditorpage.app.airepair.common.AiRepairPreCheck
import com.oplus.gallery.pictureeditorpage.app.beauty.BeautyPreCheck
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicPreCheck
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.OnFaceDetectListener
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreviewPreCheckSection(
    lifecycleOwner: LifecycleOwner,
    internal val adapter: EditorPhotoDataAdapter,
) : BasePreviewSheetSection(lifecycleOwner) {

    /**
     * Stays null until firstStartFaceDetect runs. Its null state is what makes that method act
     * only once and makes onResume skip re-detection.
     */
    private var beautyFacePreProcessor: BeautyFacePreProcessor? = null
    private var faceDetectListener: OnFaceDetectListener? = null
    var onFaceDetected: ((Boolean) -> Unit)? = null

    /**
     * Built at construction and built again in onCreate. A listener set through
     * setPreCheckListener before onCreate stays on the discarded instance.
     */
    internal var aiRepairPreCheck: AiRepairPreCheck = AiRepairPreCheck(adapter.pictureContext?.getActivity())
    internal var beautyPreCheck: BeautyPreCheck = BeautyPreCheck()
    internal var aiFilterPreCheck: AiFilterPreCheck = AiFilterPreCheck()

    /**
     * Stores face results by ResultState tag. In updateFaceState, a key whose value is null counts
     * as no face.
     */
    internal val hasFaceMap = HashMap<Int, Boolean>()

    val mosaicPreCheck = MosaicPreCheck()

    private fun updateFaceState(totalState: ResultState?) {
        totalState?.apply {
            // Only a tag already in hasFaceMap changes the flags. For an unknown tag, both
            // pre-checks keep their previous isHasFace.
            if (hasFaceMap.containsKey(tag)) {
                val hasFace = hasFaceMap[tag] ?: false
                aiRepairPreCheck.isHasFace = hasFace
                beautyPreCheck.isHasFace = hasFace
            }
        }
    }

    // 工具 ID：1 为 AI 修复，2 为 AI 滤镜，3 为美颜，4 为马赛克
    fun getPreCheck(toolId: Int): PhotoPreCheck? = when (toolId) {
        1 -> aiRepairPreCheck
        2 -> aiFilterPreCheck
        3 -> beautyPreCheck
        4 -> mosaicPreCheck
        else -> null
    }

    override fun onCreate() {
        super.onCreate()
        aiRepairPreCheck = AiRepairPreCheck(adapter.pictureContext?.getActivity())
        aiFilterPreCheck = AiFilterPreCheck()
        beautyPreCheck = BeautyPreCheck()
        val dataSourceUri = adapter.dataSourceUri
        // Detection runs off the main thread. firstStartFaceDetect locks this section, so it
        // cannot overlap the check in onResume, which takes the same monitor.
        lifecycleScope.launch(Dispatchers.CPU) {
            // 异步检测人脸
            GLog.d(TAG, "onCreate, initPreCheck start! uri: $dataSourceUri")
            // 初始顶部人脸检测
            firstStartFaceDetect()
            GLog.d(TAG, "onCreate, initPreCheck end!")
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.IO) {
            val begin = System.currentTimeMillis()
            val topState = adapter.topState
            // The logged cost covers only the read of adapter.topState.
            GLog.d(TAG, "topState, end! cost time: ${System.currentTimeMillis() - begin}ms")
            topState?.apply {
                // 该状态还没有人脸检测结果时，重新触发人脸检测
                synchronized(this@PreviewPreCheckSection) {
                    // If onResume runs before the onCreate coroutine has built the processor,
                    // nothing is started here, and firstStartFaceDetect starts detection itself
                    // once it runs.
                    if (!hasFaceMap.containsKey(tag) && null != beautyFacePreProcessor) {
                        beautyFacePreProcessor?.startFaceDetect(adapter)
                    }
                }
            }
        }
    }

    override fun onRedo(totalState: ResultState?) {
        super.onRedo(totalState)
        updateFaceState(totalState)
    }

    override fun onUndo(totalState: ResultState?) {
        super.onUndo(totalState)
        updateFaceState(totalState)
    }

    @Synchronized
    fun firstStartFaceDetect() {
        if (null == beautyFacePreProcessor) {
            beautyFacePreProcessor = BeautyFacePreProcessor(adapter.getLoader()).apply {
                initialize()
            }
            // onFaceDetected is read when the callback fires, so it may be assigned after
            // detection has started.
            val listener = OnFaceDetectListener { isDetected ->
                onFaceDetected?.invoke(isDetected)
            }
            faceDetectListener = listener

            beautyFacePreProcessor?.setOnFaceDetectListener(listener)
            beautyFacePreProcessor?.startFaceDetect(adapter)
        }
    }

    fun setPreCheckListener(toolId: Int, preCheckListener: PhotoPreCheck.OnPreCheckListener) {
        // Only tool ids 1 and 2 accept a listener. Ids 3 and 4 are logged as unsupported, even
        // though getPreCheck returns objects for them.
        when (toolId) {
            1 -> aiRepairPreCheck.setPreCheckListener(preCheckListener)
            2 -> aiFilterPreCheck.setPreCheckListener(preCheckListener)
            else -> GLog.w(TAG, "[setPreCheckListener] can't set listener from code:$toolId")
        }
    }

    /**
     * 执行指定工具的预检测
     *
     * @param toolId 要检测的工具 ID：1 为 AI 修复，2 为 AI 滤镜
     * @return 预检测结果；不支持的工具 ID 返回 -1
     * @see PhotoPreCheck
     */
    fun preCheck(toolId: Int): Int = when (toolId) {
        1 -> aiRepairPreCheck.preCheck()
        2 -> aiFilterPreCheck.preCheck()
        else -> -1
    }

    companion object {
        private const val TAG = "PreviewPreCheckSection"
    }
}
