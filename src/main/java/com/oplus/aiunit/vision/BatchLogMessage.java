/*
 * Builds one of two log strings on demand, and the constructor overload picks which one. (int,
 * List) selects the delete-file batch message and (List, int) selects the insert-data message.
 * Nothing is formatted until invoke runs, and both fields are read at that point.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class BatchLogMessage implements Function0 {
    public final int caseId;
    public final int count;
    public final List items;

    public BatchLogMessage(int i, List list) {
        this.caseId = 0;
        this.count = i;
        this.items = list;
    }

    public BatchLogMessage(List list, int i) {
        this.caseId = 1;
        this.items = list;
        this.count = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                int count = this.count;
                List files = this.items;
                int pageSize = CloudSyncFileUtils.DOWNLOAD_FILE_PAGE_SIZE_20;
                // The success flag is true only when count equals the list size: count 3 with
                // three files gives sucessful=true, and count 3 with two files gives false.
                return "getThirdDeleteFileList, refactor_db_batch count=" + count + ", sucessful=" + (count == files.size());
            default:
                List operations = this.items;
                int insertSize = this.count;
                Object lock = FaceScanner.dataLock;
                return "insertData, operations.size: " + operations.size() + ", insertSize: " + insertSize;
        }
    }
}
