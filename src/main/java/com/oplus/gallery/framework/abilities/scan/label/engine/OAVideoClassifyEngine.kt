/*
 * Tags local videos with scene labels through a native album classifier. loadModels loads a native
 * library from a directory, and createVideoClassify builds the classifier from a model file in
 * that same directory. getVideoClassifyInfo then runs the classifier on one video and turns each
 * scored label into a LabelInfo, and release closes it. All of these calls share the classifier
 * field, so classification returns null until createVideoClassify has succeeded.
 */
package com.oplus.gallery.framework.abilities.scan.label.engine

import android.content.Context
import android.net.Uri
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.bean.LabelInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.soldalix.albumclassifier.AlbumClassifier
import java.io.File

class OAVideoClassifyEngine(private val context: Context?) : AbsVideoLabelClassifyEngine() {

    private var classifier: AlbumClassifier? = null

    /**
     * Read once, on the first createVideoClassify call, and cached for the engine's lifetime.
     */
    private val runOnCpuFlag: Lazy<Boolean> =
        lazy { ConfigAbilityWrapper.getBoolean("feature_is_support_video_classify_run_on_cpu") }

    /**
     * Placeholder record with score 0 and scene id 0 that still carries the video's id, dates,
     * path and recycled state.
     */
    override fun buildDefaultLabelInfo(video: LocalVideo): LabelInfo {
        val info = LabelInfo()
        info.mScore = 0f
        info.mSceneId = 0
        info.mMediaId = video.mediaId.toLong()
        info.mDateTaken = video.dateTakenInMs
        info.mDateModifiedInSec = video.dateModifiedInSec
        info.mFilePath = video.filePath
        info.mIsRecycled = video.isRecycledItem
        // 设置为类别为视频
        info.mMediaType = 3
        return info
    }

    override fun createVideoClassify(rootDirPath: String?): Boolean {
        val modelPath = "$rootDirPath${File.separator}$MODEL_NAME"
        // When the config flag is set, the extra argument 0 is passed; success is judged only by
        // whether a non-null classifier came back.
        classifier = if (runOnCpuFlag.value) {
            AlbumClassifier.createVideoClassifier(context, modelPath, 0)
        } else {
            AlbumClassifier.createVideoClassifier(context, modelPath)
        }
        return classifier != null
    }

    override fun getVideoClassifyInfo(video: LocalVideo): List<LabelInfo>? {
        if (classifier == null) return null
        val localClassifier = classifier
        val start = System.currentTimeMillis()
        val tags: MutableList<LabelInfo> = mutableListOf()
        // A throw from run is logged and makes the whole method return null, which callers can
        // tell apart from the empty list returned when run yields nothing.
        val result = kotlin.runCatching {
            localClassifier?.run(Uri.parse(video.filePath))
        }.onFailure {
            GLog.e(TAG, 3, "getVideoClassifyInfo, fail", it)
            return null
        }
        val videoClassifyResult = result.getOrNull()
        if (videoClassifyResult.isNullOrEmpty()) {
            return tags
        }
        for (entry in videoClassifyResult) {
            val info = LabelInfo()
            // An entry mapping a label key to 0.75 becomes one LabelInfo with score 0.75f and the
            // id that LabelDictionary gives for that key.
            info.mScore = (entry.value as Number).toFloat()
            info.mSceneId = LabelDictionary.getLabelId(entry.key as String)
            info.mMediaId = video.mediaId.toLong()
            info.mDateTaken = video.dateTakenInMs
            info.mDateModifiedInSec = video.dateModifiedInSec
            info.mFilePath = video.filePath
            info.mIsRecycled = video.isRecycledItem
            // 设置为类别为视频
            info.mMediaType = 3
            tags.add(info)
        }

        GLog.d(TAG, "cost time: ${System.currentTimeMillis() - start}  " +
            "file size:  ${video.fileSize}  duration: ${video.duration}")

        return tags
    }

    override fun loadModels(rootDirPath: String?): Boolean {
        // System.load reports failures as Errors, which runCatching still catches, so any load
        // failure is logged and turned into false.
        return kotlin.runCatching {
            val modelPath = "$rootDirPath${File.separator}$LOAD_NAME"
            System.load(modelPath)
        }.onFailure {
            GLog.e(TAG, "load source failed", it)
        }.isSuccess
    }

    override fun release() {
        classifier?.close()
    }

    companion object {
        private const val TAG = "OAVideoClassifyEngine"

        private const val LOAD_NAME = "liboa_video_opencv.so"

        private const val MODEL_NAME = "M_Video_Classifier_Classify_OA.model"
    }
}
