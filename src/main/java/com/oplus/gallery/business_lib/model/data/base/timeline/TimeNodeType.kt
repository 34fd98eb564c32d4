/*
 * Time node granularities, each mapped by columnOfType to the local_media column it groups by; the
 * picked kinds reuse the day and year columns.
 */
package com.oplus.gallery.business_lib.model.data.base.timeline

/**
 * 时间轴节点的粒度：按天、月、年分组，精选视图另有按天和按年的节点。
 */
enum class TimeNodeType {
    DAY,
    MONTH,
    YEAR,
    PICKED_DAY,
    PICKED_YEAR;

    companion object {
        /**
         * 分组所用的列（local_media 的 day、month、year 列）
         */
        @JvmStatic
        fun columnOfType(type: TimeNodeType): String = when (type) {
            DAY, PICKED_DAY -> "day"
            MONTH -> "month"
            YEAR, PICKED_YEAR -> "year"
        }
    }
}
