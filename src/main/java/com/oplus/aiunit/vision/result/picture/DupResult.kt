/*
 * Carries a duplicate-image threshold, per-group feature vectors and groups of duplicate entries
 * as read-only values that default to 0 and null.
 */
package com.oplus.aiunit.vision.result.picture

/**
 * @property threshold 重复图片阈值
 * @property featureList 聚类分组特征列表
 * @property dupList 所有重复图片列表
 */
class DupResult(val threshold: Float = 0.0f, val featureList: List<FloatArray>? = null,
    val dupList: List<List<String>>? = null) {

    override fun toString(): String {
        // The lists become arrays so contentToString can print them, and a null list prints as
        // "null".
        return StringBuilder().append("DupResult[threshold:").append(threshold)
            .append(", featureList:").append(featureList?.toTypedArray().contentToString())
            .append(", dupList:")
            .append(dupList?.toTypedArray().contentToString())
            .append(']').toString()
    }
}
