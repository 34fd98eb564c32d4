/*
 * Creates the scene_crash table, with one row per recorded crash holding its scene, message, time,
 * backtrace and the siginfo_t fields listed in the class comment. Upgrade always runs the same IF
 * NOT EXISTS statement, and downgrade only logs a warning and keeps the table.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 创建一个名为 scene_crash 的表格，用于记录场景信息和crash时的信息
 * scene@txt          : 场景
 * carried_msg@txt    : 异常的简单信息
 * crash_time@long    : 记录 crash 时间
 * strerror@txt       : si_signo 对应的错误字符串
 * backtrace@txt      : backtrace 的详细信息
 * si_signo@int       : siginfo_t.si_signo
 * si_errno@int       : siginfo_t.si_errno
 * si_code@int        : siginfo_t.si_code
 * si_tid@int         : siginfo_t.si_timerid
 * si_overrun@int     : siginfo_t.si_overrun
 * si_pid@int         : siginfo_t.si_pid
 * si_uid@int         : siginfo_t.si_uid
 * si_status@int      : siginfo_t.si_status
 * si_band@long       : siginfo_t.si_band
 * si_fd@int          : siginfo_t.si_fd
 */
internal class SceneCrashTable : BaseTable {
    override fun downDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.w(TAG, msg = "downDatabase oldVersion: $oldVersion, newVersion: $newVersion")
    }

    override fun updateDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(TAG, msg = "updateDatabase oldVersion: $oldVersion, newVersion: $newVersion")
        // 创建表的SQL语句
        val sql = StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS scene_crash (")
            .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("scene TEXT,")
            .append("carried_msg TEXT,")
            .append("crash_time LONG,")
            .append("strerror TEXT,")
            .append("backtrace TEXT,")
            .append("si_signo INTEGER,")
            .append("si_errno INTEGER,")
            .append("si_code INTEGER,")
            .append("si_tid INTEGER,")
            .append("si_overrun INTEGER,")
            .append("si_pid INTEGER,")
            .append("si_uid INTEGER,")
            .append("si_status INTEGER,")
            .append("si_band LONG,")
            .append("si_fd INTEGER")
            .append(");")

        db.execSQL(sql.toString())
    }

    companion object {
        /**
         * Not private, so other code in the module can log under the same tag.
         */
        const val TAG = "g_db.SceneCrashTable"
    }
}
