/*
 * Defines the contract for album scene generators (a row query and a count query built from one
 * argument Bundle), and shared companion helpers that produce SQLite text for them. In the two
 * summing builders, bit 8 of "sceneFlag" picks one of two shapes. Each shape computes a per-album
 * displayCount as a sum over album_count and filters albums by flag bits, by that count and by
 * virtual album ids taken from "includeAlbumFlag". Each then applies the order-by and limit keys
 * from the bundle and wraps the result in an outer select. Two other builders filter on the stored
 * total_count column instead.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.getJsonColumSqlCondition
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.util.SQLSelectBuilder
import com.oplus.gallery.foundation.util.ext.bracket

/**
 * Both methods get the same queryArgs; the companion helpers read "sceneFlag", "includeAlbumFlag"
 * and the android:query-arg-sql order-by and limit keys from it.
 */
interface ISceneSqlGenerator {
    /**
     * 构建单表查询语句
     * @param projection 用于查询的列集合，可空
     * @param queryArgs 查询参数集合，不可空
     * @return 单表查询语句
     */
    fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String

    /**
     * 构建Count查询语句
     * @param queryArgs 查询参数集合，不可空
     * @return Count查询语句
     */
    fun getCountRawSql(queryArgs: Bundle): String

    companion object {

        /**
         * 获取 orderBy 和 limit 子句，并追加到 builder 中
         */
        private fun applySortAndLimit(bundle: Bundle, builder: SQLSelectBuilder) {
            // A missing key, or a value that is blank after trimming (for example "  "), gives
            // null, so no ORDER BY is added; the limit below follows the same rule.
            val sqlOrderBy: String? = bundle.getString("android:query-arg-sql-order-by")?.run {
                this.takeIf {
                    it.trim().isNotEmpty()
                }
            }
            sqlOrderBy?.let {
                builder.orderBy(sqlOrderBy)
            }

            val sqlLimit: String? = bundle.getString("android:query-arg-sql-limit")?.run {
                this.takeIf {
                    it.trim().isNotEmpty()
                }
            }
            sqlLimit?.let {
                builder.limit(sqlLimit)
            }
        }

        /**
         * 添加一些sql字眼，用于包含一些虚拟的相册
         */
        private fun appendIncludedAlbumFlags(
            bundle: Bundle,
            albumCondition: StringBuilder,
        ) {
            // A missing key reads as 0, so nothing is added. Each tested bit adds its own clause,
            // so 3 adds the shared album and card case ids, and 11 also adds the more-albums id;
            // bit 4 is not read. The clauses start with OR, so the caller must already have
            // written a condition in front of them.
            val includeAlbumFlag = bundle.getInt("includeAlbumFlag")

            // 添加共享相册
            if (includeAlbumFlag and 1 == 1) {
                albumCondition.append("OR album_id = ${Constants.Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID} ")
            }

            // 添加卡包
            if (includeAlbumFlag and 2 == 2) {
                albumCondition.append("OR album_id = ${Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID} ")
            }

            // 添加更多相册
            if (includeAlbumFlag and 8 == 8) {
                albumCondition.append("OR album_id = ${Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID} ")
            }
        }

        /**
         * 构建只查询Count的Sql
         * @param conditionColumn 查询列名
         * @param queryArgs 查询请求参数
         * @return 查询Sql
         */
        internal fun buildCountRawSqlForMediaCondition(conditionColumn: String, queryArgs: Bundle): String {
            // The projection is "count(*)" and the user projection is off. The inner select then
            // lists only displayCount, and buildTotalCountProjection turns the outer select into
            // count(*) over the rows that pass the filter. Unlike buildRawSql, no default order is
            // put into the bundle.
            return if (queryArgs.getInt("sceneFlag") and 8 == 8) {
                buildSumAlbumSql(conditionColumn, queryArgs, arrayOf("count(*)"), "count(*)", false)
            } else {
                buildSumCountSqlForRealAlbum(conditionColumn, queryArgs, arrayOf("count(*)"), "count(*)", false)
            }
        }

        /**
         * 构建通用相册全量查询sql
         * @param conditionColumn 查询列名
         * @return 查询Sql
         */
        internal fun buildRawSql(conditionColumn: String, projection: Array<String>?, queryArgs: Bundle): String {
            val sceneFlag = queryArgs.getInt("sceneFlag")

            // 未指定排序规则时，填入默认排序
            putOrderBy(queryArgs)

            // With bit 8 set, the query can also admit the virtual other-album-set row and tests
            // flag 8; without it, only albums with flag 16 are kept.
            return if (sceneFlag and 8 == 8) {
                buildSumAlbumSql(conditionColumn, queryArgs, projection, "*", true)
            } else {
                buildSumCountSqlForRealAlbum(conditionColumn, queryArgs, projection, "*", true)
            }
        }

        // 判断projection是否为查询全部列
        fun isAllProjection(projection: Array<String>) = projection.size == 1 &&
                (projection[0].trim() == "*" || projection[0].trim() == "album.*")

        /**
         * 将projection转成String
         * @param projection 用于查询的字段
         * @param defaultValue 没有projection时，用来替换的默认字符
         */
        fun joinProjection(projection: Array<String>?, defaultValue: String): String {
            // A null projection returns defaultValue unchanged, and an all-columns projection is
            // replaced by ALBUM_PROJECTION. Entries are joined with bare commas, so
            // ["album_id","flags"] gives "album_id,flags". An empty array gives "" and not
            // defaultValue.
            return projection?.run {
                val projectionWithCalibratedValue = if (isAllProjection(this)) {
                    Constants.Album.SceneProjection.ALBUM_PROJECTION
                } else {
                    this
                }
                val sb = StringBuilder()
                for (index in projectionWithCalibratedValue.indices) {
                    sb.append(projectionWithCalibratedValue[index])
                    if (index != projectionWithCalibratedValue.lastIndex) {
                        sb.append(",")
                    }
                }
                sb.toString()
            } ?: defaultValue
        }

        /**
         * 构建全量查询请求，筛选全量相册，且只返回用户指定的列内容
         * @param conditionColumn 查询列名
         * @param projection 需要查询的列集合，可为空
         * @return 返回查询语句
         */
        private fun buildSumAlbumSql(
            conditionColumn: String,
            queryArgs: Bundle,
            projection: Array<String>?,
            defaultValue: String,
            isJoinUserProjection: Boolean,
        ): String {
            // 这部分子查询用来动态统计相册可见数量
            val displayCountSql = SQLSelectBuilder.build()
                .select("sum($conditionColumn)")
                .from("album_count")
                .where(getJsonColumSqlCondition("bucket_ids", "bucket_id"))

            // 仅筛选展示个数大于0的相册
            val albumCondition = StringBuilder()
                .append("displayCount > 0 ")
            // albumCondition starts as "displayCount > 0 " plus any OR clauses. For example, flag
            // 2 adds "OR album_id = " followed by the card case id.
            appendIncludedAlbumFlags(queryArgs, albumCondition)


            // 如果是"其它相册集"，则根据isNeedOther是否大于0筛选需要展示的相册
            val condition = StringBuilder()
                .append(albumCondition.run {
                    // The OR chain is passed through bracket before " AND album.flags & 8=8". The
                    // second branch admits the other-album-set id only when the joined
                    // other.isNeedOther is above 0.
                    buildString {
                        append("(")
                        append("${bracket(this@run.toString())}  AND  ")
                        append("album.flags & 8=8")
                        append(" ) ")
                    }
                })
                .append(" OR  ")
                .append("(")
                .append("album_id")
                .append("=")
                .append(Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID)
                .append("  AND  ")
                .append("other")
                .append(".")
                .append("isNeedOther")
                .append(" > 0")
                .append(")")


            // The inner select lists the optional projection and then the summed displayCount
            // subquery, and left-joins a subquery aliased other. Because of LIMIT 1, that subquery
            // yields at most one row, so it cannot duplicate album rows. When it finds nothing,
            // isNeedOther is NULL, and NULL > 0 is not true in SQL, so the other-album-set row
            // drops out.
            val builder = SQLSelectBuilder.build()
                .select(buildOptionalProjection(isJoinUserProjection, projection, defaultValue))
                .append("${bracket(displayCountSql.toString())} AS displayCount")
                .from("album") { sbAlbumTable ->
                    val subQueryJoinSubConditionSql = SQLSelectBuilder.build()
                        .select("1  AS  isNeedOther")
                        .from("album,album_count")
                        .on(buildIncludeCardCaseCondition(queryArgs, conditionColumn))
                        .append(" AND  album.flags & 16 = 16 ")
                        .append(" AND  ${getJsonColumSqlCondition("bucket_ids", "bucket_id")} ")
                        .limit("1")

                    sbAlbumTable.leftJoin()
                        .appendBracket(
                            subQueryJoinSubConditionSql
                                .toString()
                        )
                        .alias("other")
                }
                .where(condition.toString())

            // Order and limit go on the inner select; the outer wrapper adds no ordering of its
            // own.
            applySortAndLimit(queryArgs, builder)

            // The outer select renames columns, so ["album_id","total_count"] becomes
            // "album_id,displayCount AS total_count" read from the inner rows.
            val countSqlBuilder = SQLSelectBuilder.build()
                .select(buildTotalCountProjection(projection, defaultValue))
                .from(bracket(builder.toString()))

            return countSqlBuilder.toString()
        }

        /**
         * 构建全量查询请求，筛选相册实际展示个数大于0的相册，且只返回用户指定的列内容
         * @param conditionColumn 查询列名
         * @param projection 需要查询的列集合，可为空
         * @return 返回查询语句
         */
        private fun buildSumCountSqlForRealAlbum(
            conditionColumn: String,
            queryArgs: Bundle,
            projection: Array<String>?,
            defaultValue: String,
            isJoinProjection: Boolean,
        ): String {
            // 这部分子查询用来动态统计相册可见数量
            val displayCountSql = SQLSelectBuilder.build()
                .select("sum($conditionColumn)")
                .from("album_count")
                .where(getJsonColumSqlCondition("bucket_ids", "bucket_id"))

            // 仅筛选展示个数大于0的相册
            val albumCondition = StringBuilder()
                .append("displayCount > 0 ")
            // The albumCondition is built the same way as in buildSumAlbumSql. Here it is combined
            // with flag 16 only, with no join and no separate branch for the other-album-set row.
            appendIncludedAlbumFlags(queryArgs, albumCondition)

            // 再筛选出 flags 包含 16 的相册
            val condition = StringBuilder()
                .append(albumCondition.run {
                    buildString {
                        append("(")
                        append("${bracket(this@run.toString())}  AND  ")
                        append("album.flags & 16=16")
                        append(") ")
                    }
                })


            // When isJoinProjection is false, the select list holds only the displayCount
            // expression, which the count path needs.
            val builder = SQLSelectBuilder.build()
                .select(buildOptionalProjection(isJoinProjection, projection, defaultValue))
                .append("${bracket(displayCountSql.toString())} AS displayCount")
                .from("album")
                .where(condition.toString())

            applySortAndLimit(queryArgs, builder)

            val countSqlBuilder = SQLSelectBuilder.build()
                .select(buildTotalCountProjection(projection, defaultValue))
                .from(
                    bracket(builder.toString())
                )

            return countSqlBuilder.toString()
        }

        /**
         * 构建projection，其中 total_count 字段取 displayCount 的值
         */
        private fun buildTotalCountProjection(projection: Array<String>?, defaultValue: String): String {
            // Works like joinProjection, except that any entry whose trimmed text is exactly
            // total_count is replaced with "displayCount AS total_count". A null projection
            // returns defaultValue.
            return projection?.run {
                val projectionWithCalibratedValue =
                    if (isAllProjection(this)) Constants.Album.SceneProjection.ALBUM_PROJECTION
                    else this
                val sb = StringBuilder()
                for (index in projectionWithCalibratedValue.indices) {
                    if ("total_count" == projectionWithCalibratedValue[index].trim()) {
                        sb.append("displayCount AS total_count")
                    } else {
                        sb.append(projectionWithCalibratedValue[index])
                    }
                    if (index != projectionWithCalibratedValue.lastIndex) {
                        sb.append(",")
                    }
                }
                sb.toString()
            } ?: defaultValue
        }

        /**
         * 构建可选投影列
         * @param isJoinProjection 是否需要将投影列拼接到sql中
         * @param projection 需要拼接的投影列
         * @param defaultValue 默认查询列
         */
        fun buildOptionalProjection(
            isJoinProjection: Boolean,
            projection: Array<String>?,
            defaultValue: String
        ): String {
            // The trailing comma is there because both summing builders append the displayCount
            // expression right after it. For example, (true, ["album_id"], "*") gives "album_id,",
            // and false gives "".
            return if (isJoinProjection) {
                "${joinProjection(projection, defaultValue)},"
            } else {
                ""
            }
        }

        /**
         * Reads the stored total_count column instead of summing album_count. For
         * realNeedDisplayCount 16, the condition is (total_count > 0 …) AND (flags & 16 = 16), so
         * every bit of the value must be set. A value of 0 passes every row, because x & 0 = 0.
         */
        internal fun buildSecondAlbumSqlForAllOrRealAlbum(
            queryArgs: Bundle,
            projection: Array<String>?,
            defaultValue: String,
            realNeedDisplayCount: Int,
        ): String {
            // 筛选 total_count 大于0且 flags 满足条件的相册
            val condition = StringBuilder()
                .append("(total_count > 0 ")
            appendIncludedAlbumFlags(queryArgs, condition)
            condition.append(")  AND  (flags & $realNeedDisplayCount = $realNeedDisplayCount) ")

            val sqlBuilder = SQLSelectBuilder.build()
                .select(joinProjection(projection, defaultValue))
                .from("album")
                .where(condition.toString())

            applySortAndLimit(queryArgs, sqlBuilder)

            return sqlBuilder.toString()
        }


        internal fun buildFirstAlbumSqlForAllOrRealAlbum(
            queryArgs: Bundle,
            projection: Array<String>?,
            defaultValue: String,
            realNeedDisplayCount: Int,
            neededFlag: Int,
        ): String {
            val joinSubQuery = SQLSelectBuilder.build()
                .select("1  AS  isNeedOther")
                .from("album")

            // 构造子查询的where子句
            val subCondition = StringBuilder()
                .append(buildIncludeCardCaseCondition(queryArgs, "total_count"))
                .append("  AND  ")
                .append("album.flags & $neededFlag")
                .append(" = ")
                .append(neededFlag)
                .append(" ")

            // The subquery has no link to the outer row. other.isNeedOther is therefore 1 on every
            // row if any album meets the count and neededFlag test, and NULL otherwise.
            val joinSubQuerySql = joinSubQuery.where(subCondition.toString())
                .limit("1")
                .toString()

            // 构造主查询的where子句
            val albumCondition = StringBuilder()
                .append("total_count > 0 ")
            appendIncludedAlbumFlags(queryArgs, albumCondition)
            val onCondition = StringBuilder()
            // The OR clauses from includeAlbumFlag stay inside the bracketed group, so they are
            // still subject to the realNeedDisplayCount flag test.
            onCondition.append("(${bracket(albumCondition.toString())}  AND  album.flags & $realNeedDisplayCount = $realNeedDisplayCount ) ")
            onCondition.append(" OR  (album.album_id=${Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID}  AND  other.isNeedOther > 0)")
            // This more-albums clause sits outside the flag-tested group, so that row passes
            // regardless of its flags.
            if (queryArgs.getInt("includeAlbumFlag") and 8 == 8) {
                onCondition.append("OR album_id = ${Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID} ")
            }

            // The join is added as raw " LEFT JOIN " text with no ON clause, and relies on the
            // subquery returning at most one row.
            val sqlBuilder = SQLSelectBuilder.build()
                .select(joinProjection(projection, defaultValue))
                .from("album")
                .append(" LEFT JOIN ")
                .append("${bracket(joinSubQuerySql)} AS other")
                .where(onCondition.toString())

            applySortAndLimit(queryArgs, sqlBuilder)

            return sqlBuilder.toString()
        }


        // 包含卡包时，卡包相册不受计数列大于0的限制
        fun buildIncludeCardCaseCondition(
            queryArgs: Bundle,
            conditionColumnName: String
        ): String {
            // Bit 2 widens the test to "(col > 0 OR album_id = card case id)". Otherwise, with
            // total_count as the column, it is just "total_count > 0".
            return if (queryArgs.getInt("includeAlbumFlag") and 2 == 2) {
                "($conditionColumnName > 0 OR album_id = ${Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID})"
            } else {
                "$conditionColumnName > 0"
            }
        }

        // 未指定排序规则时，使用默认排序
        internal fun putOrderBy(queryArgs: Bundle) {
            val sortOrder: String? = queryArgs.getString("android:query-arg-sql-order-by")
            // Only a null or empty value is replaced. A blank value such as " " is kept here and
            // then skipped by applySortAndLimit, so the query has no ORDER BY.
            if (sortOrder == null || sortOrder.isEmpty()) {
                queryArgs.putString("android:query-arg-sql-order-by", "album.ordered_position,album.ordered_sub_position")
            }
        }
    }
}
