/*
 * Wraps a shared selection-algorithm object for picking standout photos, with one engine built
 * through a singleton holder from a Context. The two setters push the label table and the
 * per-top-label quality averages into that object. getImageInfo turns media items, scanned labels
 * and quality scores into a map keyed by file path. That map has the shape contentFilter takes,
 * along with the clusters and their scores, and contentFilter returns a keep score per image id.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.engine

import android.content.Context
import com.cv.imageapi.GallerySelection
import com.cv.imageapi.model.CvClassifyLabel
import com.cv.imageapi.model.ImageInfo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.label.ImageLabelListConfig
import com.oplus.gallery.framework.abilities.scan.model.BaseScanLabelInfo
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectDBOperation
import com.oplus.gallery.framework.abilities.scan.utils.SingletonHolder

/**
 * 高级精选算法Engine，算法的Java层接口
 */
class SeniorPickedEngine private constructor(context: Context) {
    /**
     * Every method delegates to this one object, so configuration pushed by the setters persists
     * for later getImageInfo and contentFilter calls on the same engine.
     */
    private val gallerySelection: GallerySelection = GallerySelection()

    companion object {
        private const val LOG_TAG = "SeniorPickedEngine"

        // The holder is given the constructor reference, and getInstance forwards the context to
        // it to obtain the engine.
        private val holder = SingletonHolder(::SeniorPickedEngine)

        fun getInstance(context: Context): SeniorPickedEngine = holder.getInstance(context)
    }

    /**
     * 高级精选引擎图片帧过滤算法接口
     * @param imgInfoMap 所有图片信息，示例：{"imgId0": imgInfo0, "imgId1": imgInfo1}
     * @param clusters 聚类结果，示例：{{0, 1, 2}, {3, 4}, {5, 6, 7}, {8, 9}, {10}}
     * @param clusterScore 聚类得分，示例：{{0.8, 0.9, 0.8}, {0.7, 0.9}, {0.98, 0.97, 0.94}, {0.3, 0.9}, {0.9}}
     * @return Map<img_id, keep_score>, keep_score越大优先级越高
     */
    fun contentFilter(
        imgInfoMap: HashMap<String, ImageInfo>, clusters: List<List<String>>,
        clusterScore: List<List<Float>>,
    ): Map<String, Float>? {
        // The timing covers only the library call, and the elapsed time is logged only when a
        // result comes back.
        val startTime: Long = System.currentTimeMillis()
        val result: Map<String, Float>? = gallerySelection.contentFilter(imgInfoMap, clusters, clusterScore)
        val consume: Long = System.currentTimeMillis() - startTime
        // A null result is logged as illegal input but still returned as is, so callers must
        // handle null.
        if (result == null) {
            GLog.e(LOG_TAG) {
                "contentFilter. Input illegal. imgSize=${imgInfoMap.size}" +
                        ", clusters=${clusters.size}" +
                        ", clusterScore=${clusterScore.size}"
            }
        } else {
            GLog.d(LOG_TAG) {
                "contentFilter. inputSize=${imgInfoMap.size}, outputSize=${result.size}, consume=$consume"
            }
        }
        return result
    }

    /**
     * 组装ImageInfo List
     */
    fun getImageInfo(
        mediaItems: List<MediaItem>, scoreMap: Map<String, Float>, labelInfoList: ArrayList<BaseScanLabelInfo>,
    ): HashMap<String, ImageInfo> {
        val imageInfo = HashMap<String, ImageInfo>()
        mediaItems.forEach { mediaItem: MediaItem ->
            // 1.组装cvClassifyLabelArr
            val currentLabelInfoList = ArrayList<BaseScanLabelInfo>()
            labelInfoList.forEach { info: BaseScanLabelInfo ->
                if (info.mFilePath == mediaItem.filePath) {
                    currentLabelInfoList.add(info)
                }
            }
            val labelList = ArrayList<CvClassifyLabel>(currentLabelInfoList.size)
            for (labelInfo in currentLabelInfoList) {
                val cvClassifyLabel = CvClassifyLabel()
                cvClassifyLabel.mId = labelInfo.mSceneId
                cvClassifyLabel.mScore = labelInfo.mScore
                labelList.add(cvClassifyLabel)
            }
            // 3.组装iqa得分，缺失时为-1
            val iqaScore: Float = scoreMap[mediaItem.filePath] ?: -1.0f
            if (iqaScore < 0) {
                GLog.w(LOG_TAG) { "getImageInfo. qualityScore=$iqaScore" }
            }
            // 4.添加数据到ImageInfo
            if (labelList.isNotEmpty()) {
                val labelArr: Array<CvClassifyLabel> = labelList.toTypedArray()
                val topSceneId: Int = gallerySelection.getTopLabel(labelArr)
                // A -1 from getTopLabel leaves the item out silently.
                if (topSceneId != -1) {
                    imageInfo[mediaItem.filePath] = ImageInfo(labelArr, topSceneId, iqaScore)
                }
            } else {
                GLog.e(LOG_TAG) {
                    "getImageInfo. No valid image info. itemSize=${mediaItems.size}" +
                            ", scoreSize=${scoreMap.size}, labelSize=${labelInfoList.size}"
                }
            }
        }
        return imageInfo
    }

    /**
     * 配置算法label信息
     */
    fun setImageLabelConfig() {
        // Hands the full label map from ImageLabelListConfig to the selector.
        gallerySelection.setSelectionLabel(ImageLabelListConfig.allLabelMap)
    }

    /**
     * 配置算法top label 得分均值
     */
    fun setTopLabelQualityAvg() {
        val count = SeniorSelectDBOperation.querySeniorResultCount()
        // With fewer than 200 stored results, for example 199, nothing is pushed and the selector
        // keeps its previous averages. At 200 or more, the averages are loaded.
        if (count < 200) {
            GLog.d(LOG_TAG, "setTopLabelQualityAvg db size<200,count=$count")
        } else {
            val topLabelQualityAvgMap = HashMap<Int,Float>()
            val aiScoreResultList =
                SeniorSelectDBOperation.queryQualityScoreBySeniorTopLabelId()
            // Builds one entry per top label id; a repeated id keeps the average that comes last.
            aiScoreResultList.forEach { entity ->
                topLabelQualityAvgMap[entity.topLabelId] = entity.avg
            }
            gallerySelection.setTopLabelQualityAvg(topLabelQualityAvgMap)
        }
    }

}
