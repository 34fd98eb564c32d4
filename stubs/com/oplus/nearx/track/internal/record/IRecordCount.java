// Stand-in for the tracking SDK's event counter interface (the first commit's RecordCountHelper
// implements it): events counted per app, data kind and upload mode.
package com.oplus.nearx.track.internal.record;

public interface IRecordCount {
    int addAndGetRecordCount(long appKey, int dataType, int uploadType, int total);

    void resetRecordCountWithType(long appKey, int dataType, int uploadType);
}
