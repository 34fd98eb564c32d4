/*
 * Scores the image quality of media items and makes every returned score distinct. rating first
 * reads stored scores by file path through getQualityScoreMap and scores only the missing items.
 * Those are scored in batches from thumbnails with the CvImageQualityAssessment target, and each
 * batch is saved through insertScore. Subclasses supply storage through the two abstract methods;
 * while target is null, rating returns an empty map.
 */
package com.oplus.gallery.framework.abilities.scan.scan

import android.content.Context
import com.cv.imageapi.CvImageQualityAssessment
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import java.util.Random

abstract class BaseQualityScanner(val context: Context) : AbsScanner<CvImageQualityAssessment>(context) {

    private val random = Random()

    fun rating(mediaItems: List<MediaItem>): Map<String, Float> {
        target ?: kotlin.run {
            GLog.e(tag, "rating. QualityScanner has not init.")
            return emptyMap()
        }
        val startTime = System.currentTimeMillis()
        val allFilePaths = mediaItems.map { it.filePath }

        val qualityScoreMap: MutableMap<String, Float> = getQualityScoreMap(allFilePaths).toMutableMap()

        // An item counts as unscored only if its path has no stored score, so only these items are
        // scanned again.
        val unScoredItems = mediaItems.filter { !qualityScoreMap.containsKey(it.filePath) }
        if (unScoredItems.isNotEmpty()) { // 存在未评分的照片
            qualityScoreMap.putAll(scanMedia(unScoredItems))
        }

        GLog.d(tag) {
            "rating. unScoredSize=${unScoredItems.size}, finalScoredSize=${qualityScoreMap.size}" +
                ", consume=${System.currentTimeMillis() - startTime}"
        }
        val result = mutableMapOf<String, Float>()
        val scoreSet = mutableSetOf<Float>() // 避免分数重复
        // Ties are broken in map iteration order: the first path keeps its stored score and each
        // later equal score gets random steps of 0 to 99 millionths until it is unused. For
        // example, two paths stored at 0.5 could become 0.5 and 0.500042, and a draw of 0 simply
        // loops again.
        for ((filePath, originScore) in qualityScoreMap) {
            var currentScore = originScore

            while (currentScore in scoreSet) {
                // 保证分数顺序不重复
                currentScore += (random.nextInt(100) * 0.000001f)
            }
            scoreSet.add(currentScore) // 排序结果分数不重复
            result[filePath] = currentScore
            if (currentScore != originScore) {
                GLog.d(tag) {
                    "rating. same score, filePath=${PathMask.mask(filePath)}, originScore=$originScore" +
                        ", newScore=$currentScore"
                }
            }
        }
        return result
    }

    /**
     * 对未评分的照片分批评分
     */
    private fun scanMedia(dataList: List<MediaItem>): Map<String, Float> {
        if (dataList.isEmpty()) {
            return emptyMap()
        }
        GLog.d(tag, "scanMedia. scan quality, size: ${dataList.size}")
        val scoreMap = hashMapOf<String, Float>()
        for (items in getSubItems(dataList)) {
            scoreMap.putAll(subScanMedia(items))
        }
        return scoreMap
    }

    /**
     * Items with no thumbnail are logged and left out, so they are missing from rating's result.
     * Each batch's new scores are saved before returning.
     */
    private fun subScanMedia(dataList: List<MediaItem>): Map<String, Float> {
        val target = target ?: return emptyMap()
        val newScoreMap = hashMapOf<String, Float>()
        for (item in dataList) {
            getThumbnail(item)?.let { thumbnail ->
                newScoreMap[item.filePath] = target.cvGetScore(thumbnail)
            } ?: run {
                GLog.e(tag) { "subScanMedia thumbnail null, filePath=${PathMask.mask(item.filePath)}" }
            }
        }
        insertScore(newScoreMap)
        return newScoreMap
    }

    /**
     * Releases the native assessor and clears the reference, so later rating calls return an empty
     * map until a target exists again.
     */
    override fun releaseTarget() {
        GLog.d(tag) { "releaseTarget." }
        target?.let {
            it.release()
        }
        target = null
    }

    override fun createTarget(modelPath: String): CvImageQualityAssessment {
        return CvImageQualityAssessment(modelPath)
    }

    /**
     * Returns stored scores keyed by file path; any path missing from the result is scanned again.
     */
    abstract fun getQualityScoreMap(dataList: List<String>): Map<String, Float>

    /**
     * Receives only the scores computed for one batch.
     */
    abstract fun insertScore(newFeatureMap: Map<String, Float>)

    companion object
}
