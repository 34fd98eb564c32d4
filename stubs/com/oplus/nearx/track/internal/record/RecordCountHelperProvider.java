// Stand-in for the tracking SDK's event counter used outside the tracking process: the counts are
// kept by the tracking process's counter provider, reached through the first commit's DbAdapter.
package com.oplus.nearx.track.internal.record;

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper;
import com.oplus.nearx.track.internal.storage.data.adapter.DbAdapter;

public class RecordCountHelperProvider implements IRecordCount {
    private static DbAdapter adapter(long appKey) {
        return DbAdapter.getInstance(GlobalConfigHelper.context, String.valueOf(appKey));
    }

    @Override
    public int addAndGetRecordCount(long appKey, int dataType, int uploadType, int total) {
        return adapter(appKey).addAndGetRecordCount(appKey, dataType, uploadType, total);
    }

    @Override
    public void resetRecordCountWithType(long appKey, int dataType, int uploadType) {
        adapter(appKey).resetRecordCountWithType(appKey, dataType, uploadType);
    }
}
