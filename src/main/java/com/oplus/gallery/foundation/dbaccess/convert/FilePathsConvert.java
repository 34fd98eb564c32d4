/*
 * Collects the first column of every cursor row as a string path, and closes the cursor on both
 * the normal and the failing path.
 */
package com.oplus.gallery.foundation.dbaccess.convert;

import android.database.Cursor;

import java.util.ArrayList;

import kotlin.io.CloseableKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilePathsConvert implements IConvert<Cursor, ArrayList<String>> {

    @Override
    public @NotNull
    ArrayList<String> convert(@Nullable Cursor cursor) {
        // A null cursor gives an empty list, never null.
        ArrayList<String> filePaths = new ArrayList<>();
        if (cursor == null) {
            return filePaths;
        }
        try {
            while (cursor.moveToNext()) {
                filePaths.add(cursor.getString(0));
            }
        } catch (Throwable e) {
            // 关闭游标时保留原始异常
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        // On the normal path the cause is null, so any failure while closing surfaces on its own.
        CloseableKt.closeFinally(cursor, null);
        return filePaths;
    }
}
