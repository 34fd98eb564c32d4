/*
 * Builds SQL fragments over local_media and scan_label that select card-case images: those already
 * in card-case buckets or under the card-case path, and those that could still be moved there. Id
 * lists are written inline as comma-joined literals, and each one has its trailing comma trimmed,
 * so every list needs at least one entry. Bucket ids are read from BucketIdsCacheHelper on each
 * call, so the text reflects the cache at build time. The scan_label subquery is shared with the
 * count queries in CardCaseTrackUtils.
 */
package com.oplus.gallery.business_lib.cardcase.utils

import com.oplus.gallery.business_lib.cardcase.constants.CardCaseConstants
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 卡夹where工具类
 */
object CardCaseWhereUtils {

    private const val TAG = "CardCaseWhereUtils"

    /**
     * 构造卡夹相册bucket_id的in条件
     */
    @JvmStatic
    internal fun getBucketIdInWhere(): String {
        // With cached ids 10 and 20 this yields "(bucket_id IN (10,20))". The outer parentheses
        // keep it a single term when callers join it with AND.
        val bucketIdList = BucketIdsCacheHelper.getCardCaseBucketIds()
        return buildString {
            append("(").append("bucket_id").append(" IN ").append("(")
            bucketIdList.forEach { append(it).append(",") }
            // 删除最后一个','
            deleteCharAt(length - 1)
            append(")").append(")")
        }
    }

    /**
     * 获取卡夹结果的where
     *
     * @param mediaIdList 媒体id列表
     * @return String
     */
    @JvmStatic
    fun getCreateCardCaseResultCountWhere(mediaIdList: ArrayList<Int>): String {
        return buildString {
            // Returns only a WHERE fragment. SQL binds AND before OR, so it reads (ids AND
            // card-case bucket AND cshot_id = 0) OR media_id IN (grouped subquery). A caller
            // adding further conditions must wrap it in parentheses to keep that grouping.
            append("media_id").append(" IN ").append("(")
            mediaIdList.forEach { append(it).append(",") }
            // 删除最后一个','
            deleteCharAt(length - 1)
            append(")")
            append(" AND ").append(getBucketIdInWhere())
            append(" AND ").append("(cshot_id = 0 ").append(")")
            append(" OR ").append("media_id IN ").append("(").append(" SELECT ").append("media_id")
            append(" FROM ").append("local_media WHERE ").append("(cshot_id != 0 )")
            append(" AND ").append("(relative_path LIKE ").append("'${CardCaseConstants.CARD_CASE_RELATIVE_PATH_LIKE}'").append(")")
            append(" AND ").append("media_id").append(" IN ").append("(")
            // The id list is repeated inside the subquery, which limits grouped images to the
            // given ids. GROUP BY then runs on those rows only, so it keeps the smallest _data
            // among them for each cshot_id, not across the whole burst.
            mediaIdList.forEach { append(it).append(",") }
            // 删除最后一个','
            deleteCharAt(length - 1)
            append(")")
            append(" GROUP BY ").append("cshot_id")
            append(" HAVING ").append("_data = ").append(" MIN ").append("(").append("_data").append("))")
        }
    }

    /**
     * 构造卡夹的AI图片分类类型
     *
     * @param sceneIdList 分类类型列表
     * @return where
     */
    @JvmStatic
    fun getSelectScanLabelCardCaseWhere(sceneIdList: Set<Int>): String {
        // Returns the _data paths of scan_label rows that are not recycled, not manual, have
        // media_type 1 and have a scene_id in the set. Callers nest it inside "_data IN (...)".
        // For {5, 9} the tail is "scene_id IN (5,9)".
        return buildString {
            append(" SELECT ").append("_data").append(" FROM ").append("scan_label")
            append(" WHERE ").append("(media_type = ").append(1).append(")")
            append(" AND ").append("(").append("is_recycled = 0 ").append(")")
            append(" AND ").append(DatabaseUtils.getDataValidWhere())
            // 过滤手动添加的数据
            append(" AND ").append("(is_manual = 0 ").append(")")
            append(" AND ").append("scene_id").append(" IN ").append("(")
            sceneIdList.forEach { append(it).append(",") }
            // 删除最后一个','
            deleteCharAt(length - 1)
            append(")")
        }
    }

    /**
     * 获取移动卡仓的卡数量的where
     *
     * @param sceneIdSet 分类类型列表
     * @return where
     */
    @JvmStatic
    fun getMovableCardCountWhere(sceneIdSet: Set<Int>): String {
        // Unlike getMovableCardDataListWhere, this does not check for an empty set.
        return getMovableCardCaseWhere(sceneIdSet, "count(_id)")
    }

    /**
     * 获取移动卡仓的卡信息的列表的where
     *
     * @param sceneIdList 分类类型列表
     * @return where
     */
    @JvmStatic
    fun getMovableCardDataListWhere(sceneIdList: Set<Int>): String? {
        // An empty set returns null instead of SQL, so callers must handle a null query.
        if (sceneIdList.isEmpty()) {
            GLog.d(TAG, "builderMovableCardCaseDataWhere  sceneIdList.isEmpty() so return null")
            return null
        }
        // The projection joins every column name in BackupEntry.PROJECT with commas, so the query
        // returns full rows rather than a count.
        val projectWhere = buildString {
            for (s in BackupEntry.PROJECT) {
                append(s).append(",")
            }
            // 删除最后一个','
            deleteCharAt(length - 1)
        }
        return getMovableCardCaseWhere(sceneIdList, projectWhere)
    }

    /**
     * 构造移动卡仓的数据查询语句
     *
     * @param sceneIdList  该卡仓的AI图片分类类型
     * @param projectWhere 该查询的列信息
     * @return sql
     */
    @JvmStatic
    fun getMovableCardCaseWhere(
        sceneIdList: Set<Int>,
        projectWhere: String,
    ): String {
        return buildString {
            // Movable images match the scan_label subquery, have card_case_type 0, and lie outside
            // both the card-case and screenshot buckets and outside the card-case relative path.
            append(" SELECT ").append(projectWhere).append(" FROM ").append("local_media")
            append(" WHERE ").append("_data").append(" IN ").append("(")
            append(getSelectScanLabelCardCaseWhere(sceneIdList)).append(")")
            append(" AND ").append("(card_case_type = ").append(0).append(")")
            // 排除卡夹相册和截图相册中的数据
            append(" AND ").append("(").append("bucket_id").append(" NOT IN ").append("(")

            // Both bucket sets go into one NOT IN list. An id found in both just repeats, which
            // leaves the result unchanged. The combined list must not be empty.
            val list = ArrayList<Int>().apply {
                addAll(BucketIdsCacheHelper.getCardCaseBucketIds())
                addAll(BucketIdsCacheHelper.getScreenShotsBucketIds())
            }
            list.forEach { append(it).append(",") }
            // 删除最后一个','
            deleteCharAt(length - 1)
            append(")").append(")")
            // 排除卡夹路径下的数据
            append(" AND ").append("(").append("relative_path").append(" NOT LIKE ").append("'${CardCaseConstants.CARD_CASE_RELATIVE_PATH_LIKE}'").append(")")
        }
    }

    /**
     * 卡夹CardCase所有的按cshot_id分组的有效数据
     *
     * @return [String]
     */
    @JvmStatic
    fun getAllCardCasePathListWhere(): String {
        val bucketIdInWhere = getBucketIdInWhere()
        return buildString {
            append(bucketIdInWhere)
            // As in getCreateCardCaseResultCountWhere, AND binds first, so this reads (card-case
            // bucket AND cshot_id = 0) OR media_id IN (...). Here the subquery covers all grouped
            // rows under the card-case path, with no id or bucket limit.
            append(" AND ").append("(").append("cshot_id = 0 ").append(")")
            append(" OR ").append("media_id IN ").append("(").append(" SELECT ").append("media_id")
            append(" FROM ").append("local_media WHERE ").append("(cshot_id != 0 )")
            append(" AND ").append("(relative_path LIKE ")
                .append("'${CardCaseConstants.CARD_CASE_RELATIVE_PATH_LIKE}'").append(")")
            append(" GROUP BY ").append("cshot_id")
            // Keeps the row with the smallest _data in each cshot_id group, so each burst
            // contributes one path.
            append(" HAVING ").append("_data").append(" = ").append(" MIN ").append("(").append("_data").append(")")
            append(")")
        }
    }

    /**
     * 查询卡夹相册中attribute为2的数据
     *
     * @return String
     */
    @JvmStatic
    fun getOtherCardCaseWhere(): String {
        // trimIndent drops the raw string's indent and blank edge lines, giving one line such as
        // "attribute = 2 AND (bucket_id IN (10,20))".
        val all = """
            attribute = 2 AND ${getBucketIdInWhere()}
        """.trimIndent()
        GLog.d(TAG, "getOtherCardCaseWhere = $all")
        return all
    }
}
