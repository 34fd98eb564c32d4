/*
 * Turns raw content-loading records into per-key report rows of counts and spend-time statistics,
 * and folds an earlier report into a newer one. convertReport groups records by key and builds one
 * row for each key: it computes a ContentLoadingSpendTime and writes it into the row through
 * putSpendTime. mergeReport reads rows back with toSpendTime, combines rows that share a key, and
 * returns the newer report map after changing it in place. Rows are loose maps, so numeric reads
 * go through getLong and getFloat, which fall back to zero.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker.contentloading

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy.IPhotoTrackReportConvertor
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy.photoTrackReportOf

class PhotoContentLoadingReportConvertor : IPhotoTrackReportConvertor<List<TrackContentLoadingRecord>> {

    override fun mergeReport(
        oldReport: PhotoTrackReportType,
        newReport: PhotoTrackReportType
    ): PhotoTrackReportType {

        // Only the old report's keys are walked. A key found only in newReport stays as it is, and
        // a key found only in oldReport is copied over. For a key in both, the old row is updated
        // and put in place of the new one.
        oldReport.forEach { (key, value) ->
            val new = newReport[key]
            // newCount holds the old row's count, read before the sum is written back. The average
            // below relies on that order, since totalCount is read after the write.
            if (new != null) {
                // 合并数据数量
                val newCount = value.getLong("data_count")
                value["data_count"] = newCount + new.getLong("data_count")

                val oldSpendTime = value.toSpendTime()
                val newSpendTime = new.toSpendTime()

                // 耗时均值
                val totalCount = value.getLong("data_count")
                // Long arithmetic truncates the weighted average: 10 over 2 loads and 15 over 1
                // load give 35/3, stored as 11. If both counts are zero, the two averages are
                // simply halved, which also avoids dividing by zero.
                val averageT = if (totalCount > 0) {
                    (oldSpendTime.averageTime * newCount +
                        newSpendTime.averageTime * (totalCount - newCount)) / totalCount
                } else {
                    (oldSpendTime.averageTime + newSpendTime.averageTime) / 2
                }

                // 耗时最大值
                val maxT = MathUtil.max(oldSpendTime.maxTime, newSpendTime.maxTime)

                // 耗时最小值
                val minT = MathUtil.min(oldSpendTime.minTime, newSpendTime.minTime)

                // 耗时方差
                val variance = oldSpendTime.varianceTime + newSpendTime.varianceTime

                // 协方差
                val covariance = (oldSpendTime.covarianceTime + newSpendTime.covarianceTime) / 2F

                // Averages are weighted by data_count, so 100 over 9 loads and 300 over 1 load
                // give 120.
                value["average_time"] = averageT
                value["max_time"] = maxT
                value["min_time"] = minT
                // The summed variance is halved here, so the merged row holds the plain mean of
                // the two variances, not weighted by count. The covariance above is averaged the
                // same way.
                value["variance_time"] = variance / 2
                value["covariance_with_time_and_file_size"] = covariance
                // The updated old row object replaces the new row, so its loading_type,
                // loading_mime_type and loading_result are the values kept.
                newReport[key] = value
            } else {
                newReport[key] = value
            }
        }

        GLog.d("PhotoContentLoadingTrackReportConvertor") {
            "[mergeReport] mergedReport: $newReport"
        }

        // The returned map is the newReport argument itself, changed in place.
        return newReport
    }

    override fun convertReport(record: List<TrackContentLoadingRecord>): PhotoTrackReportType {
        val report: PhotoTrackReportType = photoTrackReportOf()

        // 按照key分组
        val groupByKey = record.groupBy { it.key }

        // groupBy keeps keys in the order they first appear in the record list, and each group
        // holds at least one record.
        groupByKey.forEach groupByKeyForEach@{ (key, loadingRecords) ->
            if (loadingRecords.isEmpty()) return@groupByKeyForEach

            // 文件大小
            val sizes = loadingRecords.map { it.loadingFileSize }

            // 耗时
            val spendTimes = loadingRecords.map { it.loadSpendTime }

            val contentLoadingSpendTime = if (spendTimes.isEmpty()) {
                ContentLoadingSpendTime()
            } else {
                // average() gives a Double that toLong truncates, so spend times 10 and 15 store
                // 12. The spend-time list is passed as both arguments of the first covariance
                // call, and that result is stored as variance_time.
                ContentLoadingSpendTime(
                    spendTimes.average().toLong(),
                    spendTimes.maxOrNull() ?: 0L,
                    spendTimes.minOrNull() ?: 0L,
                    MathUtil.covariance(spendTimes.toLongArray(), spendTimes.toLongArray()),
                    MathUtil.covariance(spendTimes.toLongArray(), sizes.toLongArray())
                )
            }

            // The descriptive fields come only from the group's first record, so differing values
            // in later records with the same key are dropped. LinkedHashMap keeps the fields in
            // insertion order.
            report[key] = LinkedHashMap<String, Any>().apply {
                this["loading_type"] = loadingRecords.first().loadingType
                this["loading_mime_type"] = loadingRecords.first().loadingMineType
                this["loading_result"] = loadingRecords.first().result

                // 数据数量
                this["data_count"] = loadingRecords.size.toLong()

                putSpendTime(contentLoadingSpendTime)
            }
        }

        GLog.d("PhotoContentLoadingTrackReportConvertor") {
            "[convertReport] report: $report"
        }

        return report
    }

    /**
     * Map转为SpendTime
     *
     * @return SpendTime
     */
    private fun PhotoTrackReportRowType.toSpendTime(): ContentLoadingSpendTime {
        // Absent or non-numeric fields read as zero, so a row that putSpendTime never filled
        // yields an all-zero spend time.
        return ContentLoadingSpendTime(
            getLong("average_time"),
            getLong("max_time"),
            getLong("min_time"),
            getFloat("variance_time"),
            getFloat("covariance_with_time_and_file_size")
        )
    }

    /**
     * 存放CLSpendTime
     *
     * @param contentLoadingSpendTime ContentLoadingSpendTime实例对象
     */
    private fun PhotoTrackReportRowType.putSpendTime(contentLoadingSpendTime: ContentLoadingSpendTime) {
        this["average_time"] = contentLoadingSpendTime.averageTime
        this["max_time"] = contentLoadingSpendTime.maxTime
        this["min_time"] = contentLoadingSpendTime.minTime
        this["variance_time"] = contentLoadingSpendTime.varianceTime
        this["covariance_with_time_and_file_size"] =
            contentLoadingSpendTime.covarianceTime
    }

    /**
     * 根据KEY值获取长整型
     *
     * @param key 键
     *
     * @return 长整型
     */
    private fun PhotoTrackReportRowType.getLong(key: String): Long {
        // Any Number type is accepted, and fractional values are truncated toward zero by toLong.
        return (this[key] as? Number)?.toLong() ?: 0L
    }

    /**
     * 根据KEY值获取浮点型
     *
     * @param key 键
     *
     * @return 浮点型
     */
    private fun PhotoTrackReportRowType.getFloat(key: String): Float {
        return (this[key] as? Number)?.toFloat() ?: 0F
    }

    /**
     * Holds one key's spend-time statistics, with every field defaulting to zero.
     */
    class ContentLoadingSpendTime(
        // 平均耗时
        val averageTime: Long = 0,

        // 最大耗时
        val maxTime: Long = 0,

        // 最小耗时
        val minTime: Long = 0,

        // 耗时方差
        val varianceTime: Float = 0F,

        // 耗时和文件大小的协方差
        val covarianceTime: Float = 0F
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentLoadingSpendTime) return false

            if (averageTime != other.averageTime) return false
            if (maxTime != other.maxTime) return false
            if (minTime != other.minTime) return false
            // Floats are compared with compareTo, so NaN equals NaN while 0.0 and -0.0 differ.
            // This matches how Float.hashCode treats them below, keeping equals and hashCode
            // consistent.
            if (varianceTime.compareTo(other.varianceTime) != 0) return false
            if (covarianceTime.compareTo(other.covarianceTime) != 0) return false

            return true
        }

        override fun hashCode(): Int {
            var result = averageTime.hashCode()
            result = 31 * result + maxTime.hashCode()
            result = 31 * result + minTime.hashCode()
            result = 31 * result + varianceTime.hashCode()
            result = 31 * result + covarianceTime.hashCode()
            return result
        }

        /**
         * Produces text such as ContentLoadingSpendTime(average=12, max=15, min=10, variance=1.5,
         * covariance=2.0).
         */
        override fun toString(): String = StringBuilder().run {
            append("ContentLoadingSpendTime(")
            append("average=")
            append(averageTime)
            append(", ")
            append("max=")
            append(maxTime)
            append(", ")
            append("min=")
            append(minTime)
            append(", ")
            append("variance=")
            append(varianceTime)
            append(", ")
            append("covariance=")
            append(covarianceTime)
            append(')')
            toString()
        }
    }

    companion object
}
