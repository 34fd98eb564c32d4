/*
 * Builds one of two log strings from a cursor's row count, and the mode given at construction
 * picks which one: mode 0 gives the sync-operation text and any other mode gives the delete text.
 * The count is read only when invoke runs, not when the object is built.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;

import kotlin.jvm.functions.Function0;

public final class CloudSyncLogMessage implements Function0 {

    public final int mode;
    public final Cursor cursor;

    public CloudSyncLogMessage(Cursor cursor, int mode) {
        this.mode = mode;
        this.cursor = cursor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                int i = CloudSyncFileUtils.DOWNLOAD_FILE_PAGE_SIZE_20;
                return "getNeedToSyncOperationFile, cursor.getCount=" + this.cursor.getCount();
            default:
                int i2 = CloudSyncProviderUtils.DEFAULT_VALUE;
                // Any mode other than 0 lands here; with a count of 3 the result reads
                // "getNeedDeleteFilePath, 3 item need to be deleted."
                return "getNeedDeleteFilePath, " + this.cursor.getCount() + " item need to be deleted.";
        }
    }
}
