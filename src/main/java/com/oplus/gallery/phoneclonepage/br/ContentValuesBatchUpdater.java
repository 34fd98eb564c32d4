/*
 * Applies one set of column values to every media row whose data path is in a batch of paths, with
 * one update per batch passed to processOneBatch.
 */
package com.oplus.gallery.phoneclonepage.br;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContentValuesBatchUpdater extends BatchProcess<String> {
    /**
     * The same values are applied to every batch.
     */
    public final ContentValues values;

    public ContentValuesBatchUpdater(List<String> allData, int batchSize, ContentValues values) {
        super(allData, batchSize);
        this.values = values;
    }

    @NotNull
    @Override
    public List<String> processOneBatch(@NotNull List<? extends String> dataSet) {
        // The where clause is built for dataSet.size() values on the DATA column and the paths are
        // bound in order as its arguments, so a batch of 3 paths binds 3 values.
        Integer updateCount = ArrayListSizeAppender.newUpdateBuilder(0, 0)
                .setConvert(new ContentValuesConvert(values))
                .setWhere(DatabaseUtils.getWhereQueryIn(MediaStore.MediaColumns.DATA, dataSet.size()))
                .setWhareArgs(dataSet.toArray(new String[0]))
                .build()
                .exec();
        GLog.d("AlbumsBRComponent", 3, LogMessageBuilder.newLogBuilder("updateData, processOneBatch,favorite Count=").append(dataSet.size()).append(" to ").append(updateCount).toString());

        return new ArrayList<>();
    }
}
