/*
 * Produces one SeniorMediaInfo record per rated image or video, which callers can use for senior
 * selection. The three scanner models are held only between a successful initialize and release,
 * and both scan methods return an empty list until initialize has succeeded. Images go through
 * several stages: label lookup, IQA rating, a user-attention set, similarity grouping, SSA rating
 * of grouped images, and score boosting, before the picked engine decides which paths are
 * recommended. Videos use only their IQA score, each in its own group, mapped into a narrow score
 * range.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.engine

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage
import com.oplus.gallery.business_lib.model.data.seniorpicked.SeniorMediaInfo
import com.oplus.gallery.business_lib.seniorpicked.PickedParamManager
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaDBOperation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper
import com.oplus.gallery.framework.abilities.scan.scan.IqaQualityScanner
import com.oplus.gallery.framework.abilities.scan.scan.SimilarFeatureScanner
import com.oplus.gallery.framework.abilities.scan.scan.SsaQualityScanner
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectDBOperation

/**
 * 图片和视频精选的引擎类。
 *
 * 使用前请确保调用 [initialize] 成功。
 * 使用完毕后，需要手动调用 [release] 方法以释放底层资源。
 */
class MediaSelectEngine(context: Context) {
    private val pickedEngine: SeniorPickedEngine = SeniorPickedEngine.getInstance(context)
    private val similarFeatureScanner: SimilarFeatureScanner = SimilarFeatureScanner.getInstance(context)
    private val iqaQualityScanner: IqaQualityScanner = IqaQualityScanner.getInstance(context)
    private val ssaQualityScanner: SsaQualityScanner = SsaQualityScanner.getInstance(context)

    /**
     * SeniorMedia 功能是否初始化。
     */
    @VisibleForTesting
    var hasInitialized: Boolean = false

    /**
     * 最后一次 [initialize] 失败的原因，初始化成功后为 null。
     */
    var stopReason: String? = null
    /**
     * 释放所有模型资源。
     */
    fun release() {
        // Returning early makes a second release harmless, because scanners are never released
        // twice; pickedEngine is not released here.
        if (!hasInitialized) {
            return
        }
        similarFeatureScanner.release()
        iqaQualityScanner.release()
        ssaQualityScanner.release()
        hasInitialized = false
    }

    /**
     * 初始化本功能相关引擎及模型。
     */
    fun initialize(): Boolean {
        // Cleared on every call, so an engine that is already initialized reports a null reason.
        stopReason = null
        if (hasInitialized) {
            return true
        }
        // Each failure branch releases only the scanners initialized before it, so a failed call
        // holds no models and leaves hasInitialized false.
        if (!similarFeatureScanner.initialize()) {
            stopReason = "_SimilarFeatureInitFailed"
            return false
        }
        if (!iqaQualityScanner.initialize()) {
            similarFeatureScanner.release()
            stopReason = "_IqaQualityInitFailed"
            return false
        }
        if (!ssaQualityScanner.initialize()) {
            similarFeatureScanner.release()
            iqaQualityScanner.release()
            stopReason = "_SaaQualityInitFailed"
            return false
        }
        hasInitialized = true
        return true
    }

    /**
     * 执行图片精选流程。此方法应在 [MediaSelectEngine] 实例初始化成功后执行。
     *
     * @param mediaItems 待筛选的媒体列表，筛选将在此列表中进行。
     *
     * @return 包含精选结果的 [SeniorMediaInfo] 列表
     */
    fun scanImageSeniorInfo(
        mediaItems:List<MediaItem>
    ): List<SeniorMediaInfo> {
        if (!hasInitialized) {
            GLog.e(TAG,"scanImageSeniorInfo. Not initialized yet. skip.")
            return emptyList()
        }
        // The picked engine's label configuration and top-label quality average are set again at
        // the start of each image scan.
        pickedEngine.setImageLabelConfig()
        pickedEngine.setTopLabelQualityAvg()

        // Get image labels
        val prepListInfo = GalleryScanProviderHelper.queryLabelImageList(SeniorSelectDBOperation.getImagesClassifySql(mediaItems))
        if (prepListInfo.isNullOrEmpty()) {
            // 缺少标签信息时直接返回并输出错误日志。
            GLog.e(TAG,"filter. No label info. Must scan label before SeniorScan. Skip.")
            return emptyList()
        }

        // Get image quality, skip images without quality score
        val imageQualityMap = iqaQualityScanner.rating(mediaItems)
        // Images with no IQA score are dropped here, and every later stage works on imageList
        // only.
        val imageList = mediaItems.filter { it.filePath in imageQualityMap }.toList()

        // Create userAttentionMediaSet
        val labelPickedList = prepListInfo.filter { it.mSceneId in PickedParamManager.ADD_SCORE_LABEL_LIST }.toList()
        // User attention covers paths whose scene ID is in ADD_SCORE_LABEL_LIST plus the paths
        // returned by queryMarkUserAttention.
        val userAttentionMediaSet = labelPickedList.map { it.mFilePath }.toSet() + SeniorSelectDBOperation.queryMarkUserAttention()

        // Calc for similar content
        val imagePathsLayerList = similarFeatureScanner.group(imageList) ?: return emptyList()
        // Images alone in a group are collected so that they skip SSA rating below.
        val singleLevelList = mutableListOf<String>()
        imagePathsLayerList.forEach {
            if (it.size == 1) {
                singleLevelList.addAll(it)
            }
        }
        val groupIdMap = buildGroupIdMap(imagePathsLayerList, imageList)

        // Calc image ssa aesthetic quality, only for images in similar groups
        val imagePathsToQualify = imageList.filter { it.filePath !in singleLevelList }
        val qualitySsaResult = ssaQualityScanner.rating(imagePathsToQualify)
        // With Float.MAX_VALUE as the threshold, only a score at or above that value can be
        // raised, so finite SSA scores pass through as rated.
        val qualitySsaScoresByUserAttention = boostScores(qualitySsaResult, userAttentionMediaSet, Float.MAX_VALUE)
        // Each group becomes a list of scores in the same order as its paths, with 0 for any path
        // lacking an SSA score, such as single images.
        val imageScoresLayerList = imagePathsLayerList.map { imagePathsInnerList ->
            imagePathsInnerList.map { qualitySsaScoresByUserAttention[it]?:0f }
        }

        // Get image info
        val ocrScoresByUserAttention = boostScores(imageQualityMap, userAttentionMediaSet, 3f)
        val imageInfos = pickedEngine.getImageInfo(imageList, ocrScoresByUserAttention, prepListInfo)

        // Get recommended images
        val recommendPathSet = pickedEngine.contentFilter(imageInfos, imagePathsLayerList, imageScoresLayerList)
        if (recommendPathSet == null) {
            GLog.e(TAG) { "filter. Can't get senior result. Skip." }
            return emptyList()
        }
        return ArrayList<SeniorMediaInfo>(imageList.size).also { list ->
            imageList.forEach {
                // State 2 marks user-attention images and 11 the rest.
                val state = if (it.filePath in userAttentionMediaSet) 2 else 11
                // The record keeps the unboosted IQA score, and -1 marks a value that was not
                // produced.
                val imageQuality = imageQualityMap[it.filePath] ?: -1f
                val clarityScore = qualitySsaResult[it.filePath] ?: -1f
                // A model version is written only when the image actually received an SSA score.
                val version = if (it.filePath in qualitySsaResult) ssaQualityScanner.version else -1
                val topLabel = imageInfos[it.filePath]?.topLabel ?: -1
                val similarGroupId = groupIdMap[it.filePath] ?: -1
                val genAlbum = if (it.filePath in recommendPathSet) 1 else 0
                // The rule version is queried again for every image.
                val ruleVersion = SeniorSelectDBOperation.getImageSeniorResultVersion()
                list.add(SeniorMediaInfo(it.filePath, state, imageQuality, clarityScore, version,
                                         topLabel, similarGroupId, genAlbum, ruleVersion))
            }
        }
    }

    /**
     * 基于 IQA 质量分生成视频精选候选数据。
     */
    fun scanVideoSeniorInfo(mediaItems: List<MediaItem>): List<SeniorMediaInfo> {
        if (!hasInitialized) {
            GLog.e(TAG,"scanVideoSeniorInfo. Not initialized yet. skip.")
            return emptyList()
        }
        // Videos without an IQA score are dropped, as for images.
        val frameInfoMap = iqaQualityScanner.rating(mediaItems)
        val videoList = mediaItems.filter { it.filePath in frameInfoMap }.toList()
        // Each video forms its own one-path group, so it keeps its stored group ID or gets a fresh
        // one.
        val videoPathsLayerList = videoList.map { listOf(it.filePath) }
        val groupIdMap = buildGroupIdMap(videoPathsLayerList, videoList)
        val videoSeniorFrameInfos = frameInfoMap.map { (filePath, videoQualityScore) ->
            val videoSeniorFrameInfo = calculateVideoWeightedSeniorScore(videoQualityScore)
            filePath to videoSeniorFrameInfo
        }.toMap()
        val seniorMediaInfoList = videoList.map { item ->
            val videoAestheticQuality = videoSeniorFrameInfos[item.filePath] ?: -1f
            val similarGroupId = groupIdMap[item.filePath] ?: -1
            val ruleVersion = SeniorSelectDBOperation.getVideoSeniorResultVersion()
            // Every video gets state 11 and genAlbum 1, with clarity, version and topLabel written
            // as 0.
            val seniorState = 11
            val genAlbum = 1
            SeniorMediaInfo(
                item.filePath, seniorState, videoAestheticQuality, 0f,
                0, 0, similarGroupId, genAlbum, ruleVersion
            )
        }
        return seniorMediaInfoList
    }

    /**
     * Adds 0.5, capped at AESTHETIC_SCORE_HIGH, to scores of keys in keySet that reach
     * matchThreshold; every other entry is copied unchanged.
     */
    private fun boostScores(
        original: Map<String, Float>,
        keySet: Set<String>,
        matchThreshold: Float
    ): Map<String, Float> = original.mapValues { (key, score) ->
        if (score >= matchThreshold && key in keySet) minOf(score + 0.5f, AESTHETIC_SCORE_HIGH) else score
    }

    /**
     * Gives every path in a group the same ID, and an existing group ID is reused, so regrouping
     * keeps stable IDs where possible.
     */
    private fun buildGroupIdMap(
        imagePathsLayerList: List<List<String>>,
        imageList: List<MediaItem>
    ): Map<String, Int> {
        // 建立已有分组 ID 的 filePath -> PickedDayImage 索引。
        val mediaDataMap = imageList
            .filterIsInstance<PickedDayImage>()
            .filter { it.similarGroupId != -1 }
            .associateBy { it.filePath }
        // 新分组 ID 从数据库中最大分组 ID 之后开始分配，已有分组沿用旧组号。
        var iterator = SeniorMediaDBOperation.queryMaxSimilarGroupId() + 1
        return mutableMapOf<String, Int>().also { idMap ->
            imagePathsLayerList.forEach {
                // The first path in a group that already has a stored ID lends it to the whole
                // group. Otherwise the next new ID is used: with a stored maximum of 7, new groups
                // get 8, 9 and so on. Only PickedDayImage items with an ID other than -1 can
                // supply an existing ID.
                var groupId = it.firstNotNullOfOrNull { path -> mediaDataMap[path]?.similarGroupId } ?: -1
                if (groupId < 0) {
                    groupId = iterator++
                }
                it.forEach { path ->
                    idMap[path] = groupId
                }
            }
        }
    }

    /**
     * The video constants bound the input range and set the slope and offset of the video score
     * mapping.
     */
    companion object {
        const val TAG = "MediaSelectEngine"
        const val AESTHETIC_SCORE_HIGH = 5.0f
        const val VIDEO_WEIGHTED_SCORE_MIN = 2.5f
        const val VIDEO_WEIGHTED_SCORE_MAX = 3.5f
        const val VIDEO_WEIGHTED_SCORE_BIAS = 0.4f
        const val VIDEO_WEIGHTED_SCORE_WEIGHT = 0.6f
        /**
         * 将视频质量分限制在 [VIDEO_WEIGHTED_SCORE_MIN, VIDEO_WEIGHTED_SCORE_MAX] 内后，线性映射为精选分数。
         */
        private fun calculateVideoWeightedSeniorScore(videoQualityScore: Float): Float {
            val videoQualityScoreInRange = MathUtil.clamp(
                videoQualityScore,
                VIDEO_WEIGHTED_SCORE_MIN,
                VIDEO_WEIGHTED_SCORE_MAX
            ).toFloat()
            // Inputs clamped to 2.5 to 3.5 map to 2.9 to 3.5; for example, 3.0 gives 0.6 × 0.5 +
            // 2.9 = 3.2, and anything below 2.5 gives 2.9.
            val weightedScore = VIDEO_WEIGHTED_SCORE_WEIGHT *
                    (videoQualityScoreInRange - VIDEO_WEIGHTED_SCORE_MIN) +
                    (VIDEO_WEIGHTED_SCORE_MIN + VIDEO_WEIGHTED_SCORE_BIAS)
            return weightedScore
        }
    }
}
