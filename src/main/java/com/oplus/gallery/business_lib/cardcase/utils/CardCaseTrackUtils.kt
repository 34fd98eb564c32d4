/*
 * Counts card images that have been moved into the card case and images marked as removed from it,
 * with one count per card category. Both count getters make three calls in turn. Each call
 * resolves a category key to a scene id set, builds SQL with one of the two builders here, runs it
 * as a raw query and reads a single integer. Both builders nest the scan_label subquery from
 * CardCaseWhereUtils.
 */
package com.oplus.gallery.business_lib.cardcase.utils

import android.database.Cursor
import com.oplus.gallery.business_lib.cardcase.constants.CardCaseConstants
import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils

/**
 * 卡夹卡片数量统计工具类，统计移入卡夹和移出卡夹的卡片数量
 */
object CardCaseTrackUtils {

    private const val TAG = "CardCaseTrackUtils"

    /**
     * 查询卡的数量
     *
     * @param cardCaseKey 卡的key
     * @param function 生成查询sql的方法
     */
    @JvmStatic
    private fun queryCardCount(cardCaseKey: String, function: (Set<Int>) -> String): Int {
        // An empty scene id set returns 0 before any SQL is built, because the comma-joined
        // scene_id list in the subquery needs at least one entry.
        val types = CardCaseUtils.getCaseSceneIdSet(cardCaseKey)
        if (types.isEmpty()) {
            GLog.d(TAG, "getCardCounts  cardCaseKey = $cardCaseKey , types.isEmpty() so return 0")
            return 0
        }
        // Both callers pass count(_id) as the projection, so the built query yields one row with
        // one column.
        val sql = function.invoke(types)
        val start = System.currentTimeMillis()
        var count = 0
        try {
            RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(sql)
                .setSqlArgs(null)
                .setConvert(CursorConvert())
                .build()
                .exec()?.use { cursor ->
                    if (cursor.count <= 0) {
                        GLog.d(TAG, "getMovableCardCount  it.count <= 0 ")
                        // Because use is inline, this return leaves queryCardCount directly. The
                        // cursor is still closed, but the timing log below is skipped.
                        return 0
                    }
                    cursor.moveToFirst()
                    // Only the first column of the first row is read. A null cursor from exec
                    // leaves count at 0.
                    count = cursor.getInt(0)
                }
        } catch (e: Exception) {
            // Any failure is logged and the method carries on. It returns 0, since count is
            // assigned only after getInt succeeds.
            GLog.e(TAG, "getCardCaseCardCount", e)
        }
        GLog.d(TAG, "getCardCounts cardCaseKey = $cardCaseKey , count = $count, cost time = ${System.currentTimeMillis() - start}ms")
        return count
    }

    @JvmStatic
    private fun countMovedCards(cardCaseKey: String): Int {
        return queryCardCount(cardCaseKey) { getMovedCardCaseWhere(it, "count(_id)") }
    }

    @JvmStatic
    private fun countRemovedCards(cardCaseKey: String): Int {
        return queryCardCount(cardCaseKey) { getRemovedCardCaseWhere(it, "count(_id)") }
    }

    /**
     * 构造移入卡夹的数据查询语句
     *
     * @param sceneIdList 该卡夹的AI图片分类类型
     * @param projectWhere 该查询的列信息
     * @return sql
     */
    @JvmStatic
    fun getMovedCardCaseWhere(
        sceneIdList: Set<Int>,
        projectWhere: String,
    ): String {
        // Two media_id subqueries are joined by OR. Ungrouped images (cshot_id 0) must lie in a
        // card-case bucket. Grouped images (cshot_id not 0) are matched by the card-case relative
        // path instead. Both kinds need their _data in the scan_label subquery.
        return buildString {
            append(" SELECT ").append(projectWhere).append(" FROM ").append("local_media")
            append(" WHERE ").append("media_id").append(" IN ").append("(").append(" SELECT ")
            append("media_id").append(" FROM ").append("local_media").append(" WHERE ")
            append("(").append("cshot_id").append(" = 0 ").append(")")
            append(" AND ").append(CardCaseWhereUtils.getBucketIdInWhere())
            append(" AND ").append("_data").append(" IN ").append("(")
            append(CardCaseWhereUtils.getSelectScanLabelCardCaseWhere(sceneIdList)).append(")")
            append(")")
            append(" OR ").append("media_id").append(" IN ").append("(").append(" SELECT ")
            append("media_id").append(" FROM ").append("local_media").append(" WHERE ")
            append("(").append("cshot_id").append(" != 0 ").append(")")
            append(" AND ").append("(").append("relative_path").append(" LIKE ")
            append("'").append(CardCaseConstants.CARD_CASE_RELATIVE_PATH_LIKE).append("'").append(")")
            append(" AND ").append("_data").append(" IN ").append("(")
            append(CardCaseWhereUtils.getSelectScanLabelCardCaseWhere(sceneIdList)).append(")")
            // Each cshot_id group keeps only its row with the smallest _data. So a burst of three
            // matching shots adds 1 to the count, not 3.
            append(" GROUP BY ").append("cshot_id").append(" HAVING ").append("_data")
            append(" = ").append(" MIN ").append("(").append("_data")
            append(")").append(")")
        }
    }

    /**
     * 获取移入卡夹的卡的数量
     *
     * @return CardCaseCountSet
     */
    @JvmStatic
    fun getMovedCardCount(): CardCaseCountSet {
        // The three queries below run one after another on the calling thread, and this assertion
        // comes before any of them.
        ThreadUtils.assertInSubThread()
        // The argument order is certificates, bank cards, bills. Each count comes from a separate
        // query, so the three are not read together.
        return CardCaseCountSet(
            countMovedCards("card_case_card_type_certificates"),
            countMovedCards("card_case_card_type_bank_card"),
            countMovedCards("card_case_card_type_bill")
        )
    }

    /**
     * 构造移除卡夹的数据查询语句
     *
     * @param sceneIdList 该卡夹的AI图片分类类型
     * @param projectWhere 该查询的列信息
     * @return sql
     */
    @JvmStatic
    fun getRemovedCardCaseWhere(
        sceneIdList: Set<Int>,
        projectWhere: String,
    ): String {
        // Removed cards are rows whose _data is in the scan_label subquery and whose
        // card_case_type is -1. There is no bucket filter or cshot_id grouping, so every row of a
        // burst counts.
        return buildString {
            append(" SELECT ").append(projectWhere).append(" FROM ").append("local_media")
            append(" WHERE ").append("_data").append(" IN ").append("(")
            append(CardCaseWhereUtils.getSelectScanLabelCardCaseWhere(sceneIdList)).append(")")
            append(" AND ").append("(").append("card_case_type").append(" = ").append(-1).append(")")
        }
    }

    /**
     * 获取移除卡夹的卡的数量
     */
    @JvmStatic
    fun getRemovedCardCount(): CardCaseCountSet {
        // Follows the same sequence as getMovedCardCount, but uses the removed-card query for each
        // of the three keys.
        ThreadUtils.assertInSubThread()
        return CardCaseCountSet(
            countRemovedCards("card_case_card_type_certificates"),
            countRemovedCards("card_case_card_type_bank_card"),
            countRemovedCards("card_case_card_type_bill")
        )
    }
}
