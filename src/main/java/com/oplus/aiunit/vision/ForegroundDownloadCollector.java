/*
 * Builds a local-database selection over the ids given to the constructor and queries local image
 * files with arguments taken from the list passed to invoke. For every file whose mData is not
 * empty, it appends an ORIGIN-spec DownloadFileInfo to the caller-owned result list. When
 * excludeDownloaded is false, the selection gains a download-status condition and an OR group that
 * repeats the id set with a local_file_status check. invoke itself returns a new, empty ArrayList,
 * so the collected files reach the caller only through result.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ForegroundDownloadCollector implements Function1 {
    public final boolean excludeDownloaded;
    public final List ids;
    /**
     * Supplied by the caller and filled in place; invoke adds to it and never clears it.
     */
    public final ArrayList result;

    public ForegroundDownloadCollector(List list, boolean z, ArrayList arrayList) {
        this.ids = list;
        this.excludeDownloaded = z;
        this.result = arrayList;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        List list = this.ids;
        boolean z = this.excludeDownloaded;
        ArrayList arrayList = this.result;
        List list2 = (List) obj;
        ArrayList arrayList2 = new ArrayList(list2);
        StringBuilder whereForInKeyword = BaseProviderUtils.getWhereForInKeyword(list.size(), "_id");
        if (!z) {
            VisionUtils.appendAllParts(whereForInKeyword, " AND ", "_file_download_status", " = ", 0);
            whereForInKeyword.append(" OR ");
            whereForInKeyword.append("(");
            whereForInKeyword.append(BaseProviderUtils.getWhereForInKeyword(list.size(), "_id"));
            whereForInKeyword.append(" AND ");
            ErrorMessageFormatter.appendParts(whereForInKeyword, "local_file_status", " != ", 8, ")");
            // The selection now holds a second id group, so the input list is added a second time;
            // three input values give six arguments.
            arrayList2.addAll(list2);
        }
        String[] whereArgs = DatabaseUtils.getWhereArgs(arrayList2);
        for (ImageFile next : LocalSyncDataVisitor.getLocalImageFiles(whereForInKeyword.toString(), whereArgs, null, 0, -1)) {
            if (next.mData.isEmpty()) {
                GLog.w("CloudSyncFileUtils", "getForegroundDownLoadFiles, not need download origin. file mData is Empty.");
            } else {
                arrayList.add(new DownloadFileInfo(next, DownloadSpec.ORIGIN));
            }
        }
        return new ArrayList();
    }
}
