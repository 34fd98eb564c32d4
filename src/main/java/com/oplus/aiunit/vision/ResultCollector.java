package com.oplus.aiunit.vision;

import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry;
import com.oplus.andes.photos.kit.search.sync.IndexSyncDataQueue;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils.SyncFileInfo;
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils;

import java.util.List;
import java.util.function.Consumer;

public final class ResultCollector implements Consumer {

    public final int mode;
    /**
     * Mutated in place, so the caller sees the results after iteration ends. The element type
     * depends on the mode: paths as strings, ids as Integers.
     */
    public final List target;

    public ResultCollector(List list, int mode) {
        this.mode = mode;
        this.target = list;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                IndexSyncDataQueue.bindEntryToAll(this.target, (MediaDataEntry) obj);
                return;
            case 1:
                // Each mode expects its own input type; a mismatched item throws
                // ClassCastException.
                SyncFileInfo syncFileInfo = (SyncFileInfo) obj;
                List list = this.target;
                int classInit = CloudSyncProviderUtils.DEFAULT_VALUE;
                list.add(syncFileInfo.filePath);
                return;
            default:
                List labelIds = this.target;
                String str = (String) obj;
                String tag = DBSearchUtils.TAG;
                int labelId = LabelDictionary.getLabelId(str);
                // Only positive ids are kept. A lookup returning 0 appends nothing, while a lookup
                // returning 12 appends Integer 12.
                if (labelId > 0) {
                    labelIds.add(Integer.valueOf(labelId));
                    return;
                }
                return;
        }
    }
}
