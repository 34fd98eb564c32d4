/*
 * Assembles SQL WHERE fragments, as StringBuilders, for querying picked-day media from
 * local_media, plus a LEFT JOIN fragment onto the festival table. getBasicFilterCondition combines
 * image and/or video clauses with path, Cshot, validity, trash and timeline filters.
 * getCommonSqlWhenQueryPickedDayData appends that basic condition after the senior-media join,
 * together with score and similar-group filters. The image and video clauses read their thresholds
 * from PickedParamManager on every call, so changed parameters apply to the next built query.
 */
package com.oplus.gallery.business_lib.seniorpicked

import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 精选日的数据库过滤条件
 */
object PickedDayDBFilterCondition {

    /**
     * 获取基本的过滤条件
     * @param filterType 低两位：1 仅图片，2 仅视频，其他为图片和视频
     */
    @JvmStatic
    fun getBasicFilterCondition(
        isIntersection: Boolean = false,
        pathArray: Array<String> = PickedParamManager.FILTER_VALID_PATH_NOT_IN,
        filterType: Int = 3
    ): StringBuilder {
        // Only the low two bits of filterType choose the branch. The default 3 and also 0 fall to
        // the else branch, which ORs the image and video clauses, while 5 has low bits 1 and gives
        // images only. The unmasked filterType is still passed to the timeline clause below.
        val filterTypeWhere = when (filterType and 3) {
            1 -> buildImageWhereClause()
            2 -> buildVideoWhereClause()
            else -> StringBuilder().apply {
                append("(").append(buildImageWhereClause()).append(")")
                append(" OR ")
                append("(").append(buildVideoWhereClause()).append(")")
            }
        }
        val pathFilter = SeniorMediaCondition.buildPathFilter(isIntersection, pathArray)

        return StringBuilder().apply {
            append("(")
            append(filterTypeWhere)
            append(")")
            append(" AND ")

            // The path filter is ORed with a Cshot exception. A row that fails the path filter
            // still passes if its _id is among the ids from getCShotBestPicWhereClauseById and its
            // relative_path lies under DCIM/Camera/Cshot/.
            append("(")
            append(pathFilter)
            append(" OR ")
            append(
                StringBuilder().apply {
                    append("(")
                    append("local_media").append(".").append("_id")
                        .append(" IN ").append("(")
                        .append(DatabaseUtils.getCShotBestPicWhereClauseById()).append(")")
                        .append(" AND ").append("relative_path LIKE  'DCIM/Camera/Cshot/%' ")
                    append(")")
                }
            )
            append(")")
            append(
                StringBuilder().apply {
                    // These validity, trash and timeline conditions sit outside the path group.
                    // They therefore apply to every row, including Cshot rows admitted by the
                    // exception above.
                    append(" AND ").append(DatabaseUtils.getDataValidWhere()).append(" AND ")
                        .append(DatabaseUtils.getFilterOutTrashedWhere("local_media")).append(" AND ")
                        .append("(").append(MediaSetUtils.getTimelineWhereClause(ContextGetter.context, filterType))
                        .append(")")
                }
            )
        }
    }

    @JvmStatic
    fun getCommonSqlWhenQueryPickedDayData(): StringBuilder {
        val seniorMediaDate = StringBuilder()
        val localMediaLeftJoinSeniorMedia = SeniorMediaCondition.getLocalMediaLeftJoinSeniorMedia()
        // Passing false turns isIntersection off. The default path array and filterType 3 are
        // used, so both images and videos are included.
        val localMediaBasicFilterWhere = getBasicFilterCondition(false)
        val highScoreWhere = SeniorMediaCondition.buildSenior()
        val emptySeniorScoreWhere = SeniorMediaCondition.buildEmptySeniorScore()
        val similarGroupIdFilterWhere = SeniorMediaCondition.buildSimilarGroupIdFilter(true)

        seniorMediaDate.append(localMediaLeftJoinSeniorMedia)
        seniorMediaDate.append(" WHERE ")
        seniorMediaDate.append("(")

        seniorMediaDate.append(localMediaBasicFilterWhere)
        seniorMediaDate.append(" AND ")
        // A row passes if it matches either buildSenior or buildEmptySeniorScore. Both
        // alternatives are grouped in parentheses so that the OR does not escape the surrounding
        // ANDs.
        seniorMediaDate.append("(").append(highScoreWhere).append(" OR ").append(
            emptySeniorScoreWhere
        ).append(")")

        // 排序后的数据，类簇去重
        seniorMediaDate.append(" AND ")
        seniorMediaDate.append(similarGroupIdFilterWhere)
        // This parenthesis closes the one opened after WHERE, so the whole condition stays a
        // single group if callers append more clauses.
        seniorMediaDate.append(")")

        return seniorMediaDate
    }

    /**
     * GIF and TIFF images are excluded outright. Every remaining image must also pass the
     * resolution range, the size range and the width/height limit filter, all joined with AND.
     */
    fun buildImageWhereClause(): StringBuilder {
        return StringBuilder().apply {
            append("media_type = 1")
            append(" AND ")
            append("mime_type != 'image/gif'")
            append(" AND ")
            append("mime_type != 'image/tiff'")
            append(" AND ")
            append("(").append(
                SeniorMediaCondition.buildResolutionFilter(
                    PickedParamManager.imageMinResolution,
                    PickedParamManager.imageMaxResolution
                )
            ).append(")")
            append(" AND ")
            append(SeniorMediaCondition.buildSizeFilter(PickedParamManager.imageMinSize, PickedParamManager.imageMaxSize))
            append(" AND ")
            append(
                SeniorMediaCondition.buildResolutionLimitFilter(
                    PickedParamManager.imageWidthHeightLimit,
                    PickedParamManager.imageHeightWidthLimit
                )
            )
        }
    }

    fun buildVideoWhereClause(): StringBuilder {
        return StringBuilder().apply {
            append("media_type = 3")
            append(" AND ")
            append(SeniorMediaCondition.buildSizeFilter(PickedParamManager.videoMinSize, PickedParamManager.videoMaxSize))
            append(" AND ")
            // Both duration bounds are inclusive. The values are appended unquoted, so they are
            // compared as numbers.
            append("duration").append(" <= ")
                .append(PickedParamManager.videoMaxDuration)
            append(" AND ")
            append("duration").append(" >= ")
                .append(PickedParamManager.videoMinDuration)
        }
    }

    /**
     * Produces " LEFT JOIN (subquery) ON date = day", so the enclosing query must expose a day
     * column to join on. As with any LEFT JOIN, media rows without a matching festival keep null
     * festival columns.
     */
    fun getLeftJoinFestival(): StringBuilder {
        return StringBuilder().apply {
            append(" LEFT JOIN ")
            append("(")

            append(" SELECT ").append("date").append(",")
            append("festival_name")
            append(" FROM ").append("festival")
            append(" WHERE ").append("region").append(" IN ")
            append("('cn,oc')")
            // 只读取filterType包含pickedDay的数据
            append(" AND ")
            // The bitwise AND keeps only festival rows whose filterType has every bit of the
            // pickedDay value set.
            append("filterType").append(" & ")
                .append(FestivalSelector.FestivalInfo.getFilterType("pickedDay"))
                .append(" = ")
                .append(FestivalSelector.FestivalInfo.getFilterType("pickedDay"))

            // Grouping by date yields one festival row per date, so the join adds at most one
            // festival row to each media row.
            append(" GROUP BY ").append("date")

            append(")")

            append(" ON ")

            // 节日表的 date 与 day 关联
            append("date").append(" = ").append("day")
        }
    }
}
