/*
 * Deletes the media rows whose "_data" path appears in each batch that BatchProcess hands over.
 * When debug logging is on it logs the count for the batch, and it returns an empty list for every
 * batch.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.MediaSyncTaskDispatcher;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DirtyDataDeleteProcess extends BatchProcess<String> {
    private static final String TAG = "TaskDispatcher";

    public DirtyDataDeleteProcess(MediaSyncTaskDispatcher taskDispatcher2, List<String> list, int i) {
        super(list, i);
    }

    @NotNull
    @Override // com.oplus.gallery.standard_lib.scheduler.BatchProcess
    public List<String> processOneBatch(@NotNull List<? extends String> list) {
        String[] strArr = new String[list.size()];
        list.toArray(strArr);
        // The WHERE clause gets one placeholder per path, and the paths are bound as arguments in
        // the same order, so a batch of three paths matches rows whose _data equals any of the
        // three; the value exec returns is what gets logged as the batch delete count.
        int intValue = MiscUtils2.newDeleteReqBuilder(0, 0)
                .setWhere(DatabaseUtils.getWhereQueryIn("_data", list.size()))
                .setWhereArgs(strArr)
                .build()
                .exec();
        if (GProperty.DEBUG) {
            CommonUtils2.logDebug("deleteDirtyDataWhenQuickPublic, batch deleteCount=", intValue, TAG);
        }
        return Collections.emptyList();
    }
}
