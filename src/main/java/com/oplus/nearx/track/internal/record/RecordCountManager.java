/*
 * Picks the record-count implementation once, at construction: RecordCountHelper over the given
 * DAO when tracking is enabled in the current process, otherwise RecordCountHelperProvider.
 */
package com.oplus.nearx.track.internal.record;

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;

public class RecordCountManager {
    public IRecordCount recordCountHelper;

    public RecordCountManager(TrackEventDao dao) {
        if (GlobalConfigHelper.INSTANCE.getEnableTrackInCurrentProcess()) {
            recordCountHelper = new RecordCountHelper(dao);
        } else {
            recordCountHelper = new RecordCountHelperProvider();
        }
    }

    public IRecordCount getRecordCountHelper() {
        return recordCountHelper;
    }

}
