/*
 * Turns a database cursor of recorded native crashes into a list of SceneCrashInfo, one per row.
 * Each row's scene, message, crash time, backtrace, error text and signal-info fields are copied
 * by column name. The cursor is read from its current position to its end.
 */
package com.oplus.breakpad;

import android.database.Cursor;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * convert cursor to scene crash info.
 *
 */
public final class SceneCrashConvert implements IConvert<Cursor, List<? extends SceneCrashInfo>> {

    /**
     * convert cursor to crash list.
     *
     * @param cursor scene crash cursor.
     * @return the crash info list.
     */
    @Nullable
    @Override
    public List<SceneCrashInfo> convert(@Nullable Cursor cursor) {
        // A null or zero-row cursor yields null rather than an empty list, and such a cursor is
        // not closed here.
        if (cursor != null && cursor.getCount() > 0) {
            List<SceneCrashInfo> list = new ArrayList<>();

            // Column indexes are looked up once before the loop so each row is read by index; the
            // names must match the table's column names.
            int scene = cursor.getColumnIndex("scene");
            int carriedMsg = cursor.getColumnIndex("carried_msg");
            int crashTime = cursor.getColumnIndex("crash_time");

            int backtrace = cursor.getColumnIndex("backtrace");
            int strerror = cursor.getColumnIndex("strerror");

            int siSigno = cursor.getColumnIndex("si_signo");
            int siCode = cursor.getColumnIndex("si_code");
            int siErrno = cursor.getColumnIndex("si_errno");
            int siBand = cursor.getColumnIndex("si_band");
            int siFd = cursor.getColumnIndex("si_fd");
            int siOverrun = cursor.getColumnIndex("si_overrun");
            int siPid = cursor.getColumnIndex("si_pid");
            int siUid = cursor.getColumnIndex("si_uid");
            int siTid = cursor.getColumnIndex("si_tid");
            int siStatus = cursor.getColumnIndex("si_status");
            // moveToNext advances from the current position, so a freshly queried cursor, which
            // sits before its first row, has every row read.
            while (cursor.moveToNext()) {
                SceneCrashInfo info = new SceneCrashInfo();
                info.setScene(cursor.getString(scene));
                info.setCarriedMsg(cursor.getString(carriedMsg));
                info.setCrashTime(cursor.getLong(crashTime));
                info.setBacktrace(cursor.getString(backtrace));
                info.setStrerror(cursor.getString(strerror));

                info.setSi_signo(cursor.getInt(siSigno));
                info.setSi_code(cursor.getInt(siCode));
                info.setSi_errno(cursor.getInt(siErrno));
                // si_band is the only signal field read as a long; the others are ints.
                info.setSi_band(cursor.getLong(siBand));
                info.setSi_fd(cursor.getInt(siFd));
                info.setSi_overrun(cursor.getInt(siOverrun));
                info.setSi_pid(cursor.getInt(siPid));
                info.setSi_uid(cursor.getInt(siUid));
                info.setSi_tid(cursor.getInt(siTid));
                info.setSi_status(cursor.getInt(siStatus));
                list.add(info);
            }
            // The cursor is closed only on this non-empty path, after all rows are read.
            IOUtils.closeQuietly(cursor);
            return list;
        }
        return null;
    }
}
