// Stand-in for the tracking SDK's periodic (static) data event record.
package com.oplus.statistics.data;

import android.content.Context;

import java.util.Map;

public class PeriodDataBean extends CommonBean {
    public PeriodDataBean(Context context, String appId, String logTag, String eventID, Map<String, String> logMap) {
        super(context, appId, logTag, eventID, logMap);
    }
}
