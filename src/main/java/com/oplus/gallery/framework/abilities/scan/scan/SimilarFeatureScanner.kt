/*
 * Groups near-duplicate images. group gathers one feature vector per file path: it reads stored
 * vectors for the current model version, extracts missing ones from thumbnails in batches with
 * CvNearDup, and writes those back to the provider. All vectors go to cvNearDup for clustering.
 * Every input path that still has no vector is then appended as its own one-item group. afterInit
 * deletes abandoned features, and modelUpdate removes features left by an older model.
 */
package com.oplus.gallery.framework.abilities.scan.scan

import android.content.Context
import com.cv.imageapi.CvNearDup
import com.cv.imageapi.model.CvFeatureInfo
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.download.template.ModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper
import com.oplus.gallery.framework.abilities.scan.template.SimilarFeatureModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.SeniorSelectModelConfig
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.SimilarFeatureModelConfig
import com.oplus.gallery.framework.abilities.scan.utils.SingletonHolder

class SimilarFeatureScanner private constructor(context: Context) : AbsScanner<CvNearDup>(context) {

    private val TAG = "SimilarFeatureScanner"

    override val tag: String get() = TAG

    override val modelConfig: SeniorSelectModelConfig = SimilarFeatureModelConfig(context)

    override val modelLoadingTemplate: ModelLoadingTemplate = SimilarFeatureModelLoadingTemplate(context, modelConfig)

    override fun afterInit() {
        super.afterInit()
        // 清理废弃数据
        GalleryScanProviderHelper.deleteAbandonSimilarFeature()
    }

    /**
     * Returns null only when the target is not ready; otherwise it returns groups of file paths.
     */
    fun group(mediaItems: List<MediaItem>): List<List<String>>? {
        val target = target
        if (target == null) {
            GLog.e(TAG, "group, SimilarFeature is not ready")
            return null
        }
        GLog.d(TAG, "group, start get similar feature")
        val allFilePaths = mediaItems.map { it.filePath }
        // A null lookup result becomes an empty map, so every item is treated as unscanned.
        val dstFeatureMap: MutableMap<String, FloatArray> =
            GalleryScanProviderHelper.getImageFeatures(allFilePaths, version) ?: mutableMapOf()
        val unScoredItems = mediaItems.filterNot { it.filePath in dstFeatureMap }
        if (unScoredItems.isNotEmpty()) {
            dstFeatureMap.putAll(scanMedia(unScoredItems))
        }

        // 汇总结果
        val pathList = mutableListOf<String>()
        // Both lists are filled in the same pass, so index i of pathList always belongs with index
        // i of featureList when CvFeatureInfo pairs them.
        val featureList = mutableListOf<FloatArray>()
        dstFeatureMap.forEach { (path, feature) ->
            pathList.add(path)
            featureList.add(feature)
        }
        GLog.d(TAG, "group, end get similar feature")
        val nearDupInfo = CvFeatureInfo(pathList, featureList, 256, 1)
        val result = ArrayList<List<String>>() // 聚类结果
        // If clustering returns null, the result holds only the one-item groups added below.
        target.cvNearDup(nearDupInfo)?.let { nearDupResult ->
            result.addAll(nearDupResult)
        }
        // Items that got no feature (not a LocalImage, no thumbnail, or a null extraction) appear
        // only here, one list each. A path repeated in mediaItems yields repeated one-item groups.
        for (item in mediaItems) {
            if (!dstFeatureMap.containsKey(item.filePath)) {
                result.add(listOf(item.filePath))
            }
        }
        return result
    }

    private fun scanMedia(dataList: List<MediaItem>): Map<String, FloatArray> {
        if (dataList.isEmpty()) {
            return emptyMap()
        }
        GLog.d(TAG, "scanMedia, scan similar_feature features, size: ${dataList.size}")
        val featureMap = hashMapOf<String, FloatArray>() // 特征结果

        val scanItems = getSubItems(dataList) // 分批获取结果
        for (items in scanItems) {
            featureMap.putAll(subScanMedia(items))
        }
        return featureMap
    }

    /**
     * Builds features for one batch and writes the whole batch to the provider before returning,
     * even when it is empty.
     */
    private fun subScanMedia(dataList: List<MediaItem>): Map<String, FloatArray> {
        val target = target ?: return emptyMap()
        val newFeatureMap = hashMapOf<String, FloatArray>()
        dataList.forEach { item ->
            if (item !is LocalImage) {
                return@forEach
            }
            // 获取本地图片缩略图
            getThumbnail(item)?.let { thumbnail ->
                val feature = target.cvFeatureExtractor(thumbnail)

                // return@forEach skips only this item, and the other items in the batch are still
                // processed.
                if (feature == null) {
                    GLog.e(TAG, "subScanMedia cvFeatureExtractor, return null")
                    return@forEach
                }
                newFeatureMap[item.filePath] = feature
            } ?: run {
                GLog.e(TAG, "subScanMedia thumbnail null, filePath=${PathMask.mask(item.filePath)}")
            }
        }
        // 写入数据库
        GalleryScanProviderHelper.insertFeature(newFeatureMap, version)
        return newFeatureMap
    }

    override fun modelUpdate(oldVersion: Int, newVersion: Int) {
        super.modelUpdate(oldVersion, newVersion)
        // Old features are deleted only when a previous version existed, so a first model install
        // deletes nothing.
        if (oldVersion > 0) {
            // 删除以前版本的聚类特征向量
            GalleryScanProviderHelper.deleteSimilarFeatures()
        }
    }

    override fun createTarget(modelPath: String): CvNearDup {
        return CvNearDup(modelPath)
    }

    /**
     * Releases the native model and clears the reference, so group returns null until a target
     * exists again.
     */
    override fun releaseTarget() {
        target?.release()
        target = null
    }

    companion object {
        /**
         * The holder receives the private constructor reference and builds the instance through
         * it.
         */
        private val holder = SingletonHolder(::SimilarFeatureScanner)

        fun getInstance(context: Context): SimilarFeatureScanner {
            return holder.getInstance(
                context)
        }
    }
}
