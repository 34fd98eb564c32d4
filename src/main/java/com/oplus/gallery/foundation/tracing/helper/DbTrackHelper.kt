/*
 * Records database events: table migration progress and errors, access from the main thread,
 * downgrades and general errors. Most methods go through trackDbEvent, which creates a track under
 * group "2006013" with a literal event name such as "db_migrate_table". trackDatabaseDowngrade
 * instead uses a numeric id under group "2006014". Each lambda puts its properties and then saves.
 */
package com.oplus.gallery.foundation.tracing.helper

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.saveTrackProperty
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GTrace
import java.text.SimpleDateFormat

object DbTrackHelper {

    /**
     * The trackWork lambda receives the created track and must save it itself.
     */
    fun trackDbEvent(eventId: String, @WorkerThread trackWork: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventId, "2006013") { track ->
            trackWork(track)
        }
    }

    // migrateTable 日志打点
    @JvmStatic
    fun trackMigrateTable(
        tableName: Int,
        costTime: Long,
        totalCnt: Long,
        migrateCnt: Long,
        interruptTimes: Long,
        failedTimes: Long
    ) {
        // All six counters are put before save(), so they are stored together in one record.
        trackDbEvent("db_migrate_table") {
            it.putProperty("table_name", tableName)
            it.putProperty("cost_time", costTime)
            it.putProperty("total_cnt", totalCnt)
            it.putProperty("migrate_cnt", migrateCnt)
            it.putProperty("interrupt_times", interruptTimes)
            it.putProperty("failed_times", failedTimes)
            it.save()
        }
    }

    // migrateAll 日志打点
    @JvmStatic
    fun trackMigrateAll(costTime: Long, totalCnt: Int, migrateCnt: Int, doneTimes: Int) {
        trackDbEvent("db_migrate_all") {
            it.putProperty("cost_time", costTime)
            it.putProperty("total_cnt", totalCnt)
            it.putProperty("migrate_cnt", migrateCnt)
            // The last property goes through saveTrackProperty, as in CardCaseTrackHelper, instead
            // of putProperty followed by save().
            saveTrackProperty(doneTimes, it, "done_times")
        }
    }

    // migrateTable 错误日志打点
    @JvmStatic
    fun trackMigrateError(tableName: Int, e: Exception?) {
        trackDbEvent("db_migrate_error") {
            it.putProperty("table_name", tableName)
            // The stack trace text comes from GTrace.getStackTrace with a limit argument of 20,
            // and e may be null.
            it.putProperty("err_msg", GTrace.getStackTrace(20, e))
            it.save()
        }
    }

    // 主线程访问db
    @JvmStatic
    fun trackQueryInMainThread(tableName: String?, type: String?, e: Exception?) {
        trackDbEvent("db_access_in_main_thread") {
            it.putProperty("table_name", tableName)
            it.putProperty("op_type", type)
            it.putProperty("err_msg", GTrace.getStackTrace(20, e))
            it.save()
        }
    }

    // 数据库降级
    @JvmStatic
    fun trackDatabaseDowngrade(fromVersion: Int?, toVersion: Int?) {
        // Bypasses trackDbEvent and uses group "2006014" with a numeric event id.
        Tracker.trackStore.createSingleTrack("2006014019", "2006014") {
            // A null version is recorded as -1, so unknown versions still fill the describe text.
            val from = fromVersion ?: -1
            val to = toVersion ?: -1
            // A new formatter is built on each call and uses the default locale and time zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val date = sdf.format(System.currentTimeMillis())
            // For example, fromVersion=5 and toVersion=null give "{fromVersion : 5,toVersion :
            // -1,date : <formatted time>}", with no spaces after the commas.
            val describe = StringBuilder().run {
                append("{")
                append("fromVersion : ")
                append(from)
                append(",")
                append("toVersion : ")
                append(to)
                append(",")
                append("date : ").append(date).append("}")
                toString()
            }

            it.putProperty("describe", describe)
            it.save()
        }
    }

    /**
     * Records the table, operation type, calling package and the stack trace of e, and any of
     * these may be null.
     */
    @JvmStatic
    fun trackError(table: String?, type: String?, callingPackage: String?, e: Exception?) {
        trackDbEvent("db_error") {
            it.putProperty("table_name", table)
            it.putProperty("op_type", type)
            it.putProperty("err_pkg", callingPackage)
            it.putProperty("err_msg", GTrace.getStackTrace(20, e))
            it.save()
        }
    }
}
