/*
 * Holds one media file's senior-picked scoring record and converts it between database rows and
 * objects. The companion's reader turns each remaining Cursor row into an instance. The two
 * builders turn an instance back into ContentValues under the same column names. The insert values
 * carry the file path under "_data", while the update values leave out both the path and "_id", so
 * the caller must pick the target row. equals, hashCode and toString are written by hand over the
 * fields.
 */
package com.oplus.gallery.business_lib.model.data.seniorpicked

import android.content.ContentValues
import android.database.Cursor
import com.oplus.gallery.foundation.util.mask.PathMask

data class SeniorMediaInfo(
        // 文件路径
        var filePath: String = "",
        // 版本号
        var version: Int = -1,
        // 专业版精选打分
        var seniorScore: Float? = -1.0f,
        // SSA质量打分
        var ssaQualityScore: Float = -1.0f,
        // SSA质量打分版本
        var ssaQualityScoreVersion: Int = -1,
        // 首位标签Id
        var topLabelId: Int = -1,
        // 相似图片组Id
        var similarGroupId: Int = -1,
        // 专业版精选结果
        var seniorResult: Int? = 0,
        // 专业版精选算法版本号
        var seniorResultVersion: String? = "",
        // 数据库id
        var id: Int = -1,
) {
    /**
     * Compares every field, including id, so two records for the same path with different database
     * ids are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeniorMediaInfo) return false

        if (filePath != other.filePath) return false
        if (version != other.version) return false
        if (seniorScore != other.seniorScore) return false
        // compareTo matches Float.hashCode: NaN equals NaN, and 0.0f differs from -0.0f. This
        // keeps equals consistent with hashCode, where plain == on a non-null Float would not be.
        if (ssaQualityScore.compareTo(other.ssaQualityScore) != 0) return false
        if (ssaQualityScoreVersion != other.ssaQualityScoreVersion) return false
        if (topLabelId != other.topLabelId) return false
        if (similarGroupId != other.similarGroupId) return false
        if (seniorResult != other.seniorResult) return false
        if (seniorResultVersion != other.seniorResultVersion) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Folds the same fields that equals compares, multiplying by 31 at each step. A null nullable
     * field contributes 0.
     */
    override fun hashCode(): Int {
        var result = filePath.hashCode()
        result = 31 * result + version
        result = 31 * result + (seniorScore?.hashCode() ?: 0)
        result = 31 * result + ssaQualityScore.hashCode()
        result = 31 * result + ssaQualityScoreVersion
        result = 31 * result + topLabelId
        result = 31 * result + similarGroupId
        result = 31 * result + (seniorResult?.hashCode() ?: 0)
        result = 31 * result + (seniorResultVersion?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        return result
    }

    /**
     * The path is masked before output, seniorScore is printed under the label iqaQualityScore,
     * and id is not printed.
     */
    override fun toString(): String {
        val str: String = StringBuilder("SeniorMediaInfo: path = ")
            .append(PathMask.mask(filePath)).append(", iqaQualityScore = ")
            .append(seniorScore).append(", similarGroupId = ")
            .append(similarGroupId).append(",version = ")
            .append(version).append(", ssaQualityScore = ")
            .append(ssaQualityScore).append(", ssaQualityScoreVersion = ")
            .append(ssaQualityScoreVersion).append(",topLabelId = ")
            .append(topLabelId).append(", seniorResult = ")
            .append(seniorResult).append(", seniorResultVersion = ")
            .append(seniorResultVersion).toString()
        return str
    }

    companion object {

        /**
         * 从游标中读取专业版打分数据列表
         */
        @JvmStatic
        fun buildInfoListForClassify(cursor: Cursor): ArrayList<SeniorMediaInfo> {
            val infoList = ArrayList<SeniorMediaInfo>()
            // Column indexes are looked up once, before the loop, so every row reuses them.
            val idIndex = cursor.getColumnIndex("_id")
            val dataIndex = cursor.getColumnIndex("_data")
            val iqaQualityScoreIndex = cursor.getColumnIndex("senior_score")
            val similarGroupIdIndex = cursor.getColumnIndex("similar_group_id")
            val versionIndex = cursor.getColumnIndex("version")
            val ssaQualityScoreIndex = cursor.getColumnIndex("ssa_quality_score")
            val topLabelIdIndex = cursor.getColumnIndex("senior_top_label_id")
            val ssaQualityScoreVersionIndex = cursor.getColumnIndex("ssa_quality_score_version")
            val seniorResultIndex = cursor.getColumnIndex("senior_result")
            val seniorResultVersionIndex = cursor.getColumnIndex("senior_result_version")
            // Reads from the cursor's current position to its end, and an empty cursor yields an
            // empty list. The cursor is not closed here; the caller keeps ownership of it.
            while (cursor.moveToNext()) {
                val mediaInfo = SeniorMediaInfo()
                mediaInfo.id = cursor.getInt(idIndex)
                mediaInfo.filePath = cursor.getString(dataIndex)
                // Reading as a string and then parsing keeps NULL as null. For example, "0.85"
                // becomes 0.85f, while text that is not a number throws NumberFormatException.
                mediaInfo.seniorScore = cursor.getString(iqaQualityScoreIndex)?.toFloat()
                mediaInfo.similarGroupId = cursor.getInt(similarGroupIdIndex)
                mediaInfo.version = cursor.getInt(versionIndex)
                mediaInfo.ssaQualityScore = cursor.getFloat(ssaQualityScoreIndex)
                mediaInfo.topLabelId = cursor.getInt(topLabelIdIndex)
                mediaInfo.ssaQualityScoreVersion = cursor.getInt(ssaQualityScoreVersionIndex)
                // Same parse as seniorScore, but to Int. For example, "1" becomes 1, and NULL
                // stays null.
                mediaInfo.seniorResult = cursor.getString(seniorResultIndex)?.toInt()
                mediaInfo.seniorResultVersion = cursor.getString(seniorResultVersionIndex)
                infoList.add(mediaInfo)
            }
            return infoList
        }

        @JvmStatic
        fun buildInsertContentValues(info:SeniorMediaInfo): ContentValues {
            // No "_id" is put, so the id stored on the object is not written on insert.
            val contentValues = ContentValues()
            contentValues.put("_data", info.filePath)
            // A null seniorScore or seniorResult is stored as a NULL column value.
            contentValues.put("senior_score", info.seniorScore)
            contentValues.put("similar_group_id", info.similarGroupId)
            contentValues.put("version", info.version)
            contentValues.put("ssa_quality_score", info.ssaQualityScore)
            contentValues.put("senior_top_label_id", info.topLabelId)
            contentValues.put("ssa_quality_score_version", info.ssaQualityScoreVersion)
            contentValues.put("senior_result", info.seniorResult)
            contentValues.put("senior_result_version", info.seniorResultVersion)
            return contentValues
        }

        @JvmStatic
        fun buildUpdateContentValues(info:SeniorMediaInfo): ContentValues {
            // Carries only the score fields. The row's "_data" and "_id" are left unchanged, so a
            // selection must identify which row to update.
            val contentValues = ContentValues()
            contentValues.put("senior_score", info.seniorScore)
            contentValues.put("similar_group_id", info.similarGroupId)
            contentValues.put("version", info.version)
            contentValues.put("ssa_quality_score", info.ssaQualityScore)
            contentValues.put("senior_top_label_id", info.topLabelId)
            contentValues.put("ssa_quality_score_version", info.ssaQualityScoreVersion)
            contentValues.put("senior_result", info.seniorResult)
            contentValues.put("senior_result_version", info.seniorResultVersion)
            return contentValues
        }

    }
}
